/*
 * Drives the title-screen flow as a single integer state machine: a logo splash, a sound on/off
 * prompt, an animated menu reveal, the seven-entry main menu with its settings, save-slot, help,
 * about and exit screens, and the game-over and ending screens. logic() reads the Global key flags
 * once per frame, moves state, then clears the keys, while paint() switches on the same state to
 * draw. A few draw methods also advance counters or state (logo timing, about scrolling), so
 * painting is part of the timing. Help and about texts are wrapped at construction from Global
 * font and screen metrics, init() loads the sprites the menu screens need, and clear() releases
 * them when a game starts or is loaded.
 */
package framework.cover;

import cat.game.main.CatAdListener;

import com.openfeint.api.ui.Dashboard;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.user.imgFont.ImageFont;
import framework.util.Painter;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CoverManager implements SubSys{
    /**
     * logic never assigns these two states; they are reached only by writing state from outside,
     * for example through setState.
     */
    public static final int SCREEN_GAMEFINISH =16;
    public static final int SCREEN_GAMEOVER = 13;
    /**
     * Sound prompt shown after the last logo, or at once when no first logo image exists.
     */
    public static final int MUSIC = 14;

    public static final int LOGO = 0;

    /**
     * MENU_NEW to MENU_EXIT must stay consecutive: logic steps through them with ++ and -- and
     * drawMainMenu uses state - MENU_NEW as the label strip index.
     */
    public static final int MENU_NEW = 2;

    public static final int MENU_CONTINUE = 3;

    public static final int MENU_SETTING = 4;

    public static final int MENU_QQ = 5;

    public static final int MENU_HELP = 6;

    public static final int MENU_ABOUT = 7;

    public static final int MENU_EXIT = 8;

    public static final int SCREEN_SETTING = 9;

    public static final int SCREEN_HELP = 10;

    public static final int SCREEN_ABOUT = 11;

    public static final int SCREEN_EXIT = 12;

    /**
     * Menu reveal animation that runs once before the menu accepts input.
     */
    public static final int MENU_SHOW = 20;

    public static final int SCREEN_CONTINUE = 22;

    /**
     * Number of logo images actually loaded, set by loadLogo.
     */
    private static int logoSum = 1;

    public int state = LOGO;

    public static String[] help;

    public static String[] about;

    /**
     * Help page count, computed only by readHelp; it keeps its previous value (0 at start) if
     * readHelp fails before the division.
     */
    public static int pageSum;

    /**
     * Text margins in pixels: spacerX narrows the wrap width by twice its value, spacerY is the
     * gap above the title and below the last help line.
     */
    public static int spacerX = 25, spacerY = 10;

    /**
     * drawLogo counts 0 up to this value and switches on the following call, so each logo is
     * painted 76 times.
     */
    public static int logoLimit = 75;

    private static final String exitStr = "是否退出游戏？";

    public Image[] logo;

    public int logoCounter;

    public Playerr menuPlayer;

    public Image menuWords;

    public Playerr arrow;

    public SimpleGame game;

    public int helpPage;

    public ImageFont imgFont;

    public Playerr loadGamePanel;

    public Playerr loadGameSelector;

    /**
     * Top y of the first about line; it starts one line above the bottom margin and is reset to
     * the same value when the about screen is left.
     */
    private int offsetY = Global.scrHeight - spacerY - Global.fontHeight;

    /**
     * Pixels the about text moves up per paint call.
     */
    private int movingSpeed = 2;

    /**
     * Selected save slot, clamped to 0..2 to match the three slots drawn by drawContinue and the
     * Global.rmsExists index.
     */
    public int loadIndex;

    public int currLogo = 0;

    public Playerr musicSetPanel;

    public Playerr shortCur;

    /**
     * 0 selects sound on, 1 sound off; Up and Down wrap between the two.
     */
    public int musicSelectIndex;

    /**
     * Wraps help and about text immediately, so Global.font and the screen size must already be
     * set when this is constructed.
     */
    public CoverManager(SimpleGame game) {
        this.game = game;
        help = readHelp();
        about = readAbout();
    }

    /**
     * 读取帮助内容
     * @return String[]
     */
    public static String[] readHelp() {
        String[] strs = null;
        try {
            // Each newline starts a paragraph, and each paragraph is wrapped on its own, so a
            // heading never shares a line with body text.
            String[] paragraphs = Tool.split(
                    "一.游戏简介\n"
                            + "这是一款动作冒险类游戏。扮演传说中英雄的角色与其他小说中的人物一起征服充满西方奇幻色彩的游戏世界。游戏紧跟着小说剧情发展，每过一个章节就有新的剧情出现。\n"
                            + "二.操作方法\n"
                            + "1.左上菜单键:确定和查看人物属性。\n"
                            + "2.右上菜单键:返回和游戏系统设置。\n"
                            + "3.导航键控制主角移动。\n"
                            + "4.按黄色x键进行普通攻击或者确认。\n"
                            + "5.如果战斗地图中，屏幕右侧的的方格已经设置好技能那么按相关的图标可以发出技能，屏幕左侧的红色和绿色药瓶，如果也设置好，点击即可使用。\n"
                            + "6.战斗地图中红色圈圈图标对应可以举起怪物。\n"
                            + "三.战斗说明\n"
                            + "1.屏幕下方的红色条表示主角的生命，受到怪物攻击就会减少。当为0时，主角死亡，游戏结束 。在游戏中，使用红色体力药瓶可以回复生命。\n"
                            + "2.屏幕下方的蓝色条表示主角的怒气，使用技能时就会减少。当怒气不足时，将无法发出技能，在游戏中，使用蓝色怒气瓶可以恢复怒气。\n"

                            + "3.屏幕下方的绿色数字表示当前经验，打死怪物会获得经验，当经验到达一定数值时，玩家会升级。\n"
                            + "4.战斗中怪物死亡会掉落装备，装备分为武器，头盔，盔甲，鞋子。战斗地图中打开装备菜单即可进行装备。\n"
                            + "5.升级后就可以到技能界面学习技能。同时通过升级来提高自身属性。\n"
                            + "6.主角最高等级为60级。\n"
                            + "四.远航帮助\n"
                            + "在远航游戏中心主界面里，点击排行，您可查看自己的得分在所有玩家中的排行(本游戏无排行)。\n"
                            + "点击成就，您可查看本游戏成就的完成状况和达成条件。\n"
                            + "点击好友，您可查看好友的个性化界面和好友的游戏。",
                    "\n");

            // 计算所有字符串分割之后需要的字符串数组长度
            Vector vec = new Vector();
            // Every paragraph is cut to the screen width minus both side margins and the pieces
            // are appended in order, giving one display line per array entry.
            for (int i = 0; i < paragraphs.length; i++) {
                String[] line = Tool.cutString(Global.font, paragraphs[i],
                        Global.scrWidth - spacerX * 2);
                for (int j = 0; j < line.length; j++) {
                    String object = line[j];
                    vec.addElement(object);
                    System.err.println(object);
                }
            }
            strs = new String[vec.size()];
            vec.copyInto(strs);

            // 根据字符数组求得页码
            int pageLine = (Global.scrHeight - spacerY * 2 - Global.fontHeight)
                    / Global.fontHeight;
            // Ceiling division: 30 lines at 14 per page give 2 full pages plus 1 partial one, so
            // pageSum is 3.
            pageSum = strs.length / pageLine
                    + ((strs.length % pageLine == 0) ? 0 : 1);
        } catch (Exception e) {
            // Any failure, including an ArithmeticException when pageLine is 0 on a very short
            // screen, leaves an empty help list.
            e.printStackTrace();
            strs = new String[] {};
        }
        return strs;
    }

    /**
     * Splits on the pipe character, so each label and each value becomes its own wrapped
     * paragraph; unlike readHelp it has no exception guard and does not touch pageSum, because the
     * about text scrolls instead of paging.
     */
    public static String[] readAbout() {
        String[] entries = Tool
                .split(
                        "游戏版本：|V2.0.0|服务提供商：|星辰科技有限公司|发行商：|远航信息技术有限公司|客服电话：|000-00000000|客服EMAIL：|service@xingchen.example|星辰是致力于手机AAA质量游戏的开发和运营，在游戏中向用户提供更多情感和吸引力，为手机用户提供全新的娱乐互动生活方式。",
                        "|");

        // 计算所有字符串分割之后需要的字符串数组长度
        Vector vec = new Vector();
        for (int i = 0; i < entries.length; i++) {
            String[] line = Tool.cutString(Global.font, entries[i],
                    Global.scrWidth - spacerX * 2);
            for (int j = 0; j < line.length; j++) {
                vec.addElement(line[j]);
            }
        }
        String[] strs = new String[vec.size()];
        vec.copyInto(strs);

        return strs;
    }

    /**
     * Must run before any menu state is painted or handled, since those paths dereference the
     * sprites loaded here; loadLogo may already switch state to MUSIC.
     */
    public void init() {
        loadLogo();
        menuPlayer = new Playerr(menuPlayer, "/rpg/sprite/A03");
        menuWords = Tool.getImage("/rpg/img/selector.png");
        arrow = new Playerr(arrow, "/rpg/sprite/A28");
        imgFont = new ImageFont();
        imgFont.init();
        // The two save-list players, the sound panel and its cursor all load the same sprite file
        // but stay separate players, so each can hold its own action (21, 22, 12 and 19 in the
        // screen handlers).
        loadGamePanel = new Playerr(loadGamePanel, "/rpg/sprite/UI_con01");
        loadGameSelector = new Playerr(loadGameSelector, "/rpg/sprite/UI_con01");
        musicSetPanel = new Playerr(musicSetPanel, "/rpg/sprite/UI_con01");
        shortCur = new Playerr(shortCur, "/rpg/sprite/UI_con01");
    }

    /**
     * Probes /logo0.png, /logo1.png and so on up to /logo98.png; a missing file surfaces as the
     * caught IOException, which leaves img null.
     */
    private void loadLogo() {
        Vector logos = new Vector();
        for (int i = 0; i < 99; i++) {
            Image img = null;
            try {
                img = Image.createImage("/logo" + i + ".png");
            } catch (IOException e) {
            }
            if (img == null) {
                // A gap ends the search only after index 0; at index 0 the code instead sets MUSIC
                // and keeps probing.
                if (i != 0) {
                    break;
                }
                // 没有第一张logo时直接进入音乐选择
                state = MUSIC;
            } else {
                logos.addElement(img);
            }
        }
        // The array is sized to the count found; with no images it is empty, and drawLogo never
        // reads it because state is already MUSIC.
        logoSum = logos.size();
        logo = new Image[logoSum];
        logos.copyInto(logo);
        logos.removeAllElements();
    }

    /**
     * Called once per frame: handles the current state's keys, then always clears the key flags at
     * the end so each press is acted on only once.
     */
    public void logic() {
        switch (state) {
        case MENU_NEW:
        case MENU_CONTINUE:
        case MENU_SETTING:
        case MENU_QQ:
        case MENU_HELP:
        case MENU_ABOUT:
        case MENU_EXIT:
            // Both menu sprites loop their idle actions (second argument -1) while the menu is
            // waiting for input.
            menuPlayer.playAction(1, -1);
            arrow.playAction(0, -1);
            // Left/Up and Right/Down step through MENU_NEW..MENU_EXIT with wraparound: a step back
            // from MENU_NEW (2) gives 1, which is replaced by MENU_EXIT (8).
            if (Global.Left() || Global.Up()) {
                state--;
                if (state < MENU_NEW) {
                    state = MENU_EXIT;
                }
            } else if (Global.Right() || Global.Down()) {
                state++;
                if (state > MENU_EXIT) {
                    state = MENU_NEW;
                }
            } else if (Global.Fire()) {
                switch (state) {
                case MENU_NEW:
                    startGame();
                    break;
                case MENU_CONTINUE:
                    // Opening the save list always starts on the first slot.
                    loadIndex = 0;
                    state = SCREEN_CONTINUE;
                    break;
                case MENU_SETTING:
                    state = SCREEN_SETTING;
                    break;
                case MENU_QQ:
                    // Opens the OpenFeint dashboard and leaves state unchanged.
                    Dashboard.open();
                    break;
                case MENU_HELP:
                    state = SCREEN_HELP;
                    break;
                case MENU_ABOUT:
                    state = SCREEN_ABOUT;
                    break;
                case MENU_EXIT:
                    state = SCREEN_EXIT;
                    break;
                }
            }
            break;
        case SCREEN_SETTING:
            caseScreen_Setting();
            break;
        case SCREEN_HELP:
            caseScreen_Help();
            break;
        case SCREEN_ABOUT:
            caseScreen_About();
            break;
        case SCREEN_EXIT:
            caseScreen_exit();
            break;
        case SCREEN_GAMEOVER:
            caseScreen_Gameover();
            break;
        case SCREEN_GAMEFINISH:
            caseScreen_Finish();
            break;
        // Plays action 0 with 1 as its second argument instead of the looping -1; keys are ignored
        // until it ends and the menu becomes active at MENU_NEW.
        case MENU_SHOW:
            menuPlayer.playAction(0, 1);
            if (menuPlayer.isEnd()) {
                state = MENU_NEW;
            }
            break;
        case SCREEN_CONTINUE:
            caseScreen_Continue();
            break;
        // Fire/Confirm turns sound on and Cancel turns it off; both start the menu reveal and call
        // Global.loadBin. pointerPressed repeats the same steps for taps.
        case MUSIC:
            if (Global.Fire() || Global.Confirm()) {
                Global.enableSound = true;
                game.playSound();
                state = MENU_SHOW;
                Global.loadBin();
            } else if (Global.Cancel()) {
                Global.enableSound = false;
                game.stopSound();
                state = MENU_SHOW;
                Global.loadBin();
            } 
            break;
        }
        Global.resetKeyState();
    }

    /**
     * Confirm stops the whole game through SimpleGame.instance; Cancel returns to the Exit entry
     * of the menu.
     */
    private void caseScreen_exit() {
        if (Global.Confirm()) {
            SimpleGame.instance.stop();
        } else if (Global.Cancel()) {
            state = MENU_EXIT;
        }
    }

    /**
     * Confirm goes back to the menu and Cancel stops the game, matching the left and right corner
     * labels drawn by drawGameFinish.
     */
    private void caseScreen_Finish() {
        if (Global.Confirm()) {
            state = MENU_NEW;
            return;
        }
        if (Global.Cancel()) {
            SimpleGame.instance.stop();
        }
    }

    /**
     * Paging is clamped to 0..pageSum-1 instead of wrapping; leaving resets to page 0 so the next
     * visit starts at the top. With pageSum 0 the page stays at 0.
     */
    private void caseScreen_Help() {
        if (Global.Up() || Global.Left()) {
            if (helpPage > 0) {
                helpPage--;
            }
        } else if (Global.Down() || Global.Right()) {
            if (helpPage < pageSum - 1) {
                helpPage++;
            }
        } else if (Global.Fire() || Global.Confirm() || Global.Cancel()) {
            helpPage = 0;
            state = MENU_HELP;
        }
    }

    /**
     * Releases the cover resources first, then calls initDefaultStart and loadDefaultMap on
     * game.mm in that order; state is left unchanged here.
     */
    private void startGame() {
        CatAdListener.couldShowAd = false;
        clear();
        game.mm.initDefaultStart();
        game.mm.loadDefaultMap();

    }

    /**
     * Unlike the main menu, slot selection stops at 0 and 2 instead of wrapping.
     */
    private void caseScreen_Continue() {
        menuPlayer.playAction(1, -1);
        loadGamePanel.playAction(21, -1);
        loadGameSelector.playAction(22, -1);
        if (Global.Left() || Global.Up()) {
            loadIndex--;
            if (loadIndex < 0) {
                loadIndex = 0;
            }
        } else if (Global.Right() || Global.Down()) {
            loadIndex++;
            if (loadIndex > 2) {
                loadIndex = 2;
            }
        } else if (Global.Fire() || Global.Confirm()) {
            // Loading proceeds only for a slot whose Global.rmsExists flag is set: clear() runs
            // before ScFuncLib.loadGame and state is left at MENU_NEW. An empty slot shows an info
            // message and the screen stays open.
            if (Global.rmsExists[loadIndex]) {
                clear();
                state = MENU_NEW;
                ScFuncLib.loadGame(game, loadIndex);
                CatAdListener.couldShowAd = false;
            } else {
                ScFuncLib.showInfo("该档位没有存档！", true);
            }
        } else if (Global.Cancel()) {
            state = MENU_CONTINUE;
        }
    }

    /**
     * Fire/Confirm applies the highlighted choice and starts or stops sound to match it; Cancel
     * leaves without changing sound.
     */
    private void caseScreen_Setting() {
        menuPlayer.playAction(1, -1);
        musicSetPanel.playAction(12, -1);
        shortCur.playAction(19, -1);
        if (Global.Up()) {
            musicSelectIndex--;
            if (musicSelectIndex < 0) {
                musicSelectIndex = 1;
            }
        } else if (Global.Down()) {
            musicSelectIndex++;
            if (musicSelectIndex > 1) {
                musicSelectIndex = 0;
            }
        } else if (Global.Fire() || Global.Confirm()) {
            switch (musicSelectIndex) {
            case 0:
                Global.enableSound = true;
                break;
            case 1:
                Global.enableSound = false;
                break;
            }
            if (Global.enableSound) {
                game.playSound();
            } else {
                game.stopSound();
            }
            state = MENU_SETTING;
        } else if (Global.Cancel()) {
            state = MENU_SETTING;
        }
    }

    private void caseScreen_Gameover() {
        if (Global.Confirm()) {
            state = MENU_NEW;
        } else if (Global.Cancel()) {
            SimpleGame.instance.stop();
        }
    }

    /**
     * Leaving resets the scroll, so the next visit starts again near the bottom at speed 2.
     */
    private void caseScreen_About() {
        if (Global.Confirm() || Global.Cancel()) {
            state = MENU_ABOUT;
            offsetY = Global.scrHeight - spacerY - Global.fontHeight;
            movingSpeed = 2;
            return;
        }
    }

    /**
     * drawLogo and drawAbout advance their counters here, so logo timing and scroll speed follow
     * the paint rate rather than logic calls.
     */
    public void paint(Graphics g) {
        switch (state) {
        case LOGO:
            drawLogo(g);
            break;
        case MENU_NEW:
        case MENU_CONTINUE:
        case MENU_SETTING:
        case MENU_QQ:
        case MENU_HELP:
        case MENU_ABOUT:
        case MENU_EXIT:
            drawMainMenu(g);
            break;
        case SCREEN_SETTING:
            drawSetting(g);
            break;
        case SCREEN_CONTINUE:
            drawContinue(g);
            break;
        case SCREEN_HELP:
            drawHelp(g);
            break;
        case SCREEN_ABOUT:
            drawAbout(g);
            break;
        case SCREEN_EXIT:
            drawScreen_exit(g);
            break;
        case SCREEN_GAMEOVER:
            drawGameover(g);
            break;
        case SCREEN_GAMEFINISH:
            drawGameFinish(g);
            break;
        case MENU_SHOW:
            // Centred on the screen, the same anchor every menu screen uses for menuPlayer.
            menuPlayer.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
            break;
        case CoverManager.MUSIC:
            drawMusic(g);
            break;
        }
    }

    private void drawScreen_exit(Graphics g) {
        g.setColor(0xffffff);
        g.drawString(exitStr, Global.scrWidth >> 1, Global.scrHeight >> 1,
                Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("确认", 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawString("返回", Global.scrWidth, 0, Graphics.RIGHT | Graphics.TOP);
    }

    private void drawGameFinish(Graphics g) {
        // MIDP ignores the high byte of the colour, so 0xff000000 paints black and 0xffffffff
        // white.
        g.setColor(0xff000000);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        g.setColor(0xffffffff);
        Painter.drawString(g, "..全剧终..", Global.scrWidth / 2, Global.scrHeight / 2 , Graphics.BOTTOM | Graphics.HCENTER);
        Painter.drawString(g, "返回菜单", 0, 0, Graphics.LEFT | Graphics.TOP);
        Painter.drawString(g, "退出游戏", Global.scrWidth, 0, Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * Collision areas of the panel's current frame serve as layout boxes relative to the panel
     * centre: area 0 holds the title, 1 to 3 the slot names and 4 to 6 the slot contents. A
     * missing area just skips its text.
     */
    private void drawContinue(Graphics g) {
        menuPlayer.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
        loadGamePanel.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
        // 单独倒出面板的格子位置信息
        CollisionArea ca = loadGamePanel.getCurrFrame().getCollisionArea(0);
        // x = ca.x + (scrWidth + ca.width) / 2 is the box centre on screen; with scrWidth 480,
        // ca.x -100 and width 60 this gives -100 + 270 = 170, which is 240 - 100 + 30.
        if (ca != null)
            imgFont.drawString(g, "存档", ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.WORD, 3);

        String[] slotNames = {"存档一","存档二","自动存档"};       
        for (int i = 0; i < 3; i++) {
            ca = loadGamePanel.getCurrFrame().getCollisionArea(i + 1);
            if (ca != null)
                imgFont.drawString(g, slotNames[i], ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.WORD, 3);
            
            ca = loadGamePanel.getCurrFrame().getCollisionArea(i + 4);
            if (ca != null) {
                // The selector is drawn only in the slot matching loadIndex.
                if (i == loadIndex) {
                    loadGameSelector.paint(g, ca.x + ((Global.scrWidth + ca.width) >> 1),ca.y + ((Global.scrHeight + ca.height) >> 1));
                }
                if (!Global.rmsExists[i]) {
                    imgFont.drawString(g, "无存档", ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.STRING, 3);
                } else {
                    // Date and time split the box vertically: the date is centred a quarter of the
                    // way down and the time three quarters down, so height 40 places them at ca.y
                    // + 10 and ca.y + 30 below the screen centre.
                    imgFont.drawString(g, Global.rmsDate[i], ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height / 2) >> 1), ImageFont.STRING, 3);
                    imgFont.drawString(g, Global.rmsTime[i], ca.x + ((Global.scrWidth + ca.width) >> 1), (ca.y + ca.height / 2) + ((Global.scrHeight + ca.height / 2) >> 1), ImageFont.STRING, 3);                   
                }
            }
        }

    }

    /**
     * Each paint moves the text up by movingSpeed; once offsetY is below minus the whole block
     * height (-200 for 10 lines of 20 pixels), it restarts from the bottom edge.
     */
    private void drawAbout(Graphics g) {
        offsetY -= movingSpeed;
        if (offsetY < -Global.fontHeight * about.length) {
            offsetY = Global.scrHeight;
        }
        g.setColor(0xffffffff);
        g.drawString("关于", Global.scrWidth >> 1, spacerY, Graphics.TOP | Graphics.HCENTER);
        // The clip stops scrolling lines from painting over the title row, and it is still in
        // place when this method returns.
        g.setClip(0, spacerY + Global.fontHeight, Global.scrWidth,
                Global.scrHeight);
        int y = offsetY;
        for (int i = 0; i < about.length; i++) {
            // A line is drawn only while it lies between the top edge and the last row; once a
            // line falls below that row, every later line is lower still, so the loop stops.
            if (y > 0 && y < Global.scrHeight - Global.fontHeight) {
                g.drawString(about[i], spacerX, y, Graphics.LEFT | Graphics.TOP);
            } else if (y > Global.scrHeight - Global.fontHeight) {
                break;
            }
            y += Global.fontHeight;
        }
    }

    /**
     * Uses the same box layout as drawContinue: area 0 for the title, 1 for on and 2 for off, with
     * the cursor sprite drawn at the centre of the chosen option's box.
     */
    private void drawSetting(Graphics g) {
        menuPlayer.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
        musicSetPanel.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
        // 单独倒出面板的格子位置信息
        CollisionArea ca = musicSetPanel.getCurrFrame().getCollisionArea(0);
        if (ca != null)
            imgFont.drawString(g, "音乐", ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.WORD, 3);
        ca = musicSetPanel.getCurrFrame().getCollisionArea(1);
        if (ca != null) {
            if (musicSelectIndex == 0)
                shortCur.paint(g, ca.x + (ca.width >> 1) + (Global.scrWidth >> 1), ca.y + (ca.height >> 1) + (Global.scrHeight >> 1));
            imgFont.drawString(g, "音乐开", ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.WORD, 3);
        }
        ca = musicSetPanel.getCurrFrame().getCollisionArea(2);
        if (ca != null) {
            if (musicSelectIndex == 1)
                shortCur.paint(g, ca.x + (ca.width >> 1) + (Global.scrWidth >> 1), ca.y + (ca.height >> 1) + (Global.scrHeight >> 1));
            imgFont.drawString(g, "音乐关", ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.WORD, 3);
        } 
    }

    /**
     * Shows indices helpPage * pageLine up to (helpPage + 1) * pageLine or the end of help; row r
     * of the page sits at spacerY + (r + 1) * fontHeight, one line under the title. With 14 lines
     * per page, page 1 shows entries 14 to 27.
     */
    private void drawHelp(Graphics g) {
        g.setFont(Global.font);
        g.setColor(0xffffffff);
        g.drawString("帮助", Global.scrWidth >> 1, spacerY, Graphics.TOP | Graphics.HCENTER);

        int pageLine = (Global.scrHeight - spacerY * 2 - Global.fontHeight)
                / Global.fontHeight;
        for (int i = helpPage * pageLine; i < help.length
                && i < (helpPage + 1) * pageLine; i++) {
            g.drawString(help[i], spacerX, spacerY
                    + (i - helpPage * pageLine + 1) * Global.fontHeight,
                    Graphics.LEFT | Graphics.TOP);
        }
    }

    private void drawGameover(Graphics g) {
        g.setColor(0xff000000);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        g.setColor(0xffffffff);
        Painter.drawString(g, "游戏结束！", Global.scrWidth >> 1, Global.scrHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
        Painter.drawString(g, "返回菜单", 0, 0, Graphics.LEFT | Graphics.TOP);
        Painter.drawString(g, "退出游戏", Global.scrWidth, 0, Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * Each call paints the current logo centred on white and advances logoCounter; every finished
     * logo is released as the next one is shown, and after the last one the array is dropped and
     * state moves to MUSIC.
     */
    private void drawLogo(Graphics g) {
        g.setColor(0xffffffff);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        g.drawImage(logo[currLogo], Global.scrWidth >> 1, Global.scrHeight >> 1,
                Graphics.HCENTER | Graphics.VCENTER);
        if (logoCounter < logoLimit) {
            logoCounter++;
        } else {
            logoCounter = 0;
            if (currLogo < logoSum - 1) {
                logo[currLogo] = null;
                currLogo++;
            } else {
                logo = null;
                state = MUSIC;
            }
        }
    }

    /**
     * The yes and no labels sit in the top-left and top-right corners, the regions that
     * pointerPressed treats as taps.
     */
    private void drawMusic(Graphics g){
        g.setColor(0xff000000);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        
        g.setColor(0xffffffff);
        g.drawString("是否开启音乐？", Global.scrWidth >> 1, Global.scrHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString("是", 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawString("否", Global.scrWidth, 0, Graphics.RIGHT | Graphics.TOP);
    }
    
    /**
     * menuWords is a horizontal strip of 74 by 20 pixel labels; clipping to one cell at (x, y) and
     * shifting the image left by index * w shows the current entry's label. For MENU_HELP (6) the
     * index is 4, so the strip starts 296 pixels further left. The clip is then restored to the
     * full screen.
     */
    private void drawMainMenu(Graphics g) {
        menuPlayer.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
        int x = Global.scrWidth >> 1;
        // Dividing by 20 first truncates, so y is a multiple of 19: a 320-pixel screen gives 16 *
        // 19 = 304.
        int y = Global.scrHeight / 20 * 19;
        int w = 74;
        int h = 20;
        int index = state - MENU_NEW;
        arrow.paint(g, x, y);
        g.setClip(x - w / 2, y - h / 2, w, h);
        g.drawImage(menuWords, x - w / 2 - index * w, y - h / 2,
                Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
    }

    /**
     * Sets any value without checks; together with writing the public field, this is the only way
     * the game-over and ending screens appear.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Releases and nulls every sprite, image and font used by the cover screens; the null checks
     * mean a second call does nothing further. init must run again before any menu screen is
     * drawn.
     */
    public void clear() {
        logo = null;
        if (menuPlayer != null) {
            menuPlayer.clear();
            menuPlayer = null;
        }
        if (menuWords != null) {
            menuWords = null;
        }
        if (arrow != null) {
            arrow.clear();
            arrow = null;
        }
        if (imgFont != null) {
            imgFont.clear();
            imgFont = null;
        }
        if (loadGamePanel != null) {
            loadGamePanel.clear();
            loadGamePanel = null;
        }
        if (loadGameSelector != null) {
            loadGameSelector.clear();
            loadGameSelector = null;
        }
        if (musicSetPanel != null) {
            musicSetPanel.clear();
            musicSetPanel = null;
        }
        if (shortCur != null) {
            shortCur.clear();
            shortCur = null;
        }
    }

    /**
     * Neither load nor save reads or writes any of this manager's state; both bodies are empty.
     */
    public void load(DataInputStream din) throws IOException {
    }

    public void save(DataBase dataBase) {
    }

    public void pointerDragged(int x, int y) {
    }

    /**
     * Taps are handled only on the sound prompt, in a top band 60 pixels high: x below 100 acts
     * like Fire (sound on), x above 380 like Cancel (sound off), and taps in between do nothing.
     * The limits are fixed pixel values, not derived from scrWidth.
     */
    public void pointerPressed(int x, int y) {
        System.out.println("CoverManager.pointerPressed()");
        if (state == MUSIC && y < 60) {
            if (x < 100) {
                Global.enableSound = true;
                game.playSound();
                state = MENU_SHOW;
                Global.loadBin();
            } else if (x > 380) {
                Global.enableSound = false;
                game.stopSound();
                state = MENU_SHOW;
                Global.loadBin();
            }
        }
    }

    public void pointerReleased(int x, int y) {
    }
}
