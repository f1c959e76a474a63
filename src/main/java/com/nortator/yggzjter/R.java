package com.nortator.yggzjter;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int btn_3_click = 2130837504;
        public static final int btn_3_focus = 2130837505;
        public static final int btn_3_normal = 2130837506;
        public static final int btn_click = 2130837507;
        public static final int btn_focus = 2130837508;
        public static final int btn_normal = 2130837509;
        public static final int icon = 2130837510;
        public static final int input = 2130837511;
        public static final int input_click = 2130837512;
        public static final int input_focus = 2130837513;
        public static final int input_normal = 2130837514;
        public static final int normal_button = 2130837515;
        public static final int of_achievement_icon_frame = 2130837516;
        public static final int of_achievement_icon_locked = 2130837517;
        public static final int of_achievement_icon_unlocked = 2130837518;
        public static final int of_achievement_notification_bkg = 2130837519;
        public static final int of_achievement_notification_locked = 2130837520;
        public static final int of_feint_points_white = 2130837521;
        public static final int of_icon_challenge_notification = 2130837522;
        public static final int of_icon_dashboard_exit = 2130837523;
        public static final int of_icon_dashboard_home = 2130837524;
        public static final int of_icon_dashboard_settings = 2130837525;
        public static final int of_icon_highscore_notification = 2130837526;
        public static final int of_native_loader = 2130837527;
        public static final int of_native_loader_progress = 2130837528;
        public static final int of_native_loader_progress_01 = 2130837529;
        public static final int of_native_loader_progress_02 = 2130837530;
        public static final int of_native_loader_progress_03 = 2130837531;
        public static final int of_native_loader_progress_04 = 2130837532;
        public static final int of_native_loader_progress_05 = 2130837533;
        public static final int of_native_loader_progress_06 = 2130837534;
        public static final int of_native_loader_progress_07 = 2130837535;
        public static final int of_native_loader_progress_08 = 2130837536;
        public static final int of_native_loader_progress_09 = 2130837537;
        public static final int of_native_loader_progress_10 = 2130837538;
        public static final int of_native_loader_progress_11 = 2130837539;
        public static final int of_native_loader_progress_12 = 2130837540;
        public static final int of_notification_bkg = 2130837541;
        public static final int submit_button = 2130837542;
    }

    public static final class color {
        public static final int TextColorBlack = 2131034113;
        public static final int TextColorGray = 2131034115;
        public static final int TextColorRed = 2131034116;
        public static final int TextColorWhite = 2131034114;
        public static final int bgColor = 2131034125;
        public static final int btnColor = 2131034120;
        public static final int cashierBgColor = 2131034119;
        public static final int logoBg = 2131034126;
        public static final int of_transparent = 2131034112;
        public static final int secondbtntextColor = 2131034122;
        public static final int shadowColor = 2131034124;
        public static final int textColorforCheckBox = 2131034123;
        public static final int textColorforItemTitle = 2131034121;
        public static final int welcomeBgColor = 2131034117;
        public static final int welcomeTextColor = 2131034118;
    }

    public static final class id {
        public static final int btn_no = 2131296258;
        public static final int btn_yes = 2131296257;
        public static final int exit_feint = 2131296277;
        public static final int home = 2131296275;
        public static final int linearLayout1 = 2131296256;
        public static final int message = 2131296260;
        public static final int nativebrowser = 2131296269;
        public static final int of_achievement_icon = 2131296262;
        public static final int of_achievement_icon_frame = 2131296263;
        public static final int of_achievement_notification = 2131296261;
        public static final int of_achievement_progress_icon = 2131296267;
        public static final int of_achievement_score = 2131296265;
        public static final int of_achievement_score_icon = 2131296266;
        public static final int of_achievement_text = 2131296264;
        public static final int of_icon = 2131296270;
        public static final int of_text = 2131296271;
        public static final int of_text1 = 2131296272;
        public static final int of_text2 = 2131296273;
        public static final int progress = 2131296268;
        public static final int settings = 2131296276;
        public static final int title = 2131296259;
        public static final int webview = 2131296274;
    }

    public static final class layout {
        public static final int dialog = 2130903040;
        public static final int main = 2130903041;
        public static final int of_achievement_notification = 2130903042;
        public static final int of_native_loader = 2130903043;
        public static final int of_nativebrowser = 2130903044;
        public static final int of_simple_notification = 2130903045;
        public static final int of_two_line_notification = 2130903046;
        public static final int of_webnav = 2130903047;
    }

    public static final class menu {
        public static final int of_dashboard = 2131230720;
    }

    public static final class raw {
        public static final int big1 = 2130968576;
        public static final int big2end = 2130968577;
        public static final int explo_end = 2130968578;
        public static final int fight = 2130968579;
        public static final int p1 = 2130968580;
        public static final int p2 = 2130968581;
        public static final int p3 = 2130968582;
        public static final int p4 = 2130968583;
        public static final int p5 = 2130968584;
        public static final int p6 = 2130968585;
        public static final int p7 = 2130968586;
    }

    public static final class string {
        public static final int app_name = 2131099717;
        public static final int back_game_store = 2131099695;
        public static final int begin_check = 2131099663;
        public static final int can_not_download_prefix = 2131099707;
        public static final int can_not_download_suffix = 2131099708;
        public static final int china_mobile = 2131099709;
        public static final int china_telecom = 2131099710;
        public static final int china_unicom = 2131099711;
        public static final int cp_store_non_game_tip = 2131099703;
        public static final int default_store = 2131099702;
        public static final int download_game_store = 2131099694;
        public static final int download_game_tip = 2131099696;
        public static final int emarket_store = 2131099700;
        public static final int end_check = 2131099688;
        public static final int fail_load_assets_file = 2131099714;
        public static final int fail_open_game_store = 2131099698;
        public static final int load_assets_file_tip = 2131099713;
        public static final int mm_store = 2131099699;
        public static final int no_game_in_cp_store = 2131099693;
        public static final int of_achievement_load_null = 2131099656;
        public static final int of_achievement_unlock_null = 2131099655;
        public static final int of_achievement_unlocked = 2131099667;
        public static final int of_banned_dialog = 2131099680;
        public static final int of_bitmap_decode_error = 2131099669;
        public static final int of_cancel = 2131099662;
        public static final int of_cant_compress_blob = 2131099665;
        public static final int of_crash_report_query = 2131099677;
        public static final int of_device = 2131099692;
        public static final int of_error_parsing_error_message = 2131099671;
        public static final int of_exit_feint = 2131099682;
        public static final int of_file_not_found = 2131099670;
        public static final int of_home = 2131099679;
        public static final int of_id_cannot_be_null = 2131099650;
        public static final int of_io_exception_on_download = 2131099664;
        public static final int of_ioexception_reading_body = 2131099673;
        public static final int of_key_cannot_be_null = 2131099648;
        public static final int of_loading_feint = 2131099686;
        public static final int of_low_memory_profile_pic = 2131099658;
        public static final int of_malformed_request_error = 2131099716;
        public static final int of_name_cannot_be_null = 2131099651;
        public static final int of_no = 2131099659;
        public static final int of_no_blob = 2131099666;
        public static final int of_no_video = 2131099678;
        public static final int of_nodisk = 2131099690;
        public static final int of_now_logged_in_as_format = 2131099675;
        public static final int of_null_icon_url = 2131099654;
        public static final int of_offline_notification = 2131099683;
        public static final int of_offline_notification_line2 = 2131099684;
        public static final int of_ok = 2131099661;
        public static final int of_profile_pic_changed = 2131099676;
        public static final int of_profile_picture_download_failed = 2131099689;
        public static final int of_profile_url_null = 2131099657;
        public static final int of_score_submitted_notification = 2131099685;
        public static final int of_sdcard = 2131099691;
        public static final int of_secret_cannot_be_null = 2131099649;
        public static final int of_server_error_code_format = 2131099672;
        public static final int of_settings = 2131099681;
        public static final int of_switched_accounts = 2131099674;
        public static final int of_timeout = 2131099668;
        public static final int of_unexpected_response_format = 2131099652;
        public static final int of_unknown_server_error = 2131099653;
        public static final int of_welcome_back_format = 2131099687;
        public static final int of_yes = 2131099660;
        public static final int old_version_game_store = 2131099697;
        public static final int only_for_cp_store_prefix = 2131099705;
        public static final int only_for_cp_store_suffix = 2131099706;
        public static final int uninstall_game_store = 2131099704;
        public static final int upgrade_version_tip = 2131099715;
        public static final int upgrade_version_title = 2131099712;
        public static final int wo_store = 2131099701;
    }

    public static final class style {
        public static final int NormalButtonStyle = 2131165185;
        public static final int OFLoading = 2131165184;
    }
}
