/*
 * Shows an animated mission panel for one mission id, with a title and three labelled text areas
 * for description, target and reward, and registers the mission when the panel closes. The
 * constructor wraps each text to the width of collision areas 4 to 6 of frame 14 and works out how
 * far each area may scroll. paint draws for the current state and then calls logic, which advances
 * the animation and moves showGetMissionState through SHOW, SHOWING, CLOSE and UNSHOW. Only
 * notifyClose starts the close, because isTimeOut is always false. When the close animation
 * finishes, the mission is registered and the game moves on to the next notification.
 */
package framework.notifier;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.beans.Mission;
import framework.beans.MissionAdd;
import framework.map.MapManager;
import framework.script.ScFuncLib;
import framework.user.imgFont.ImageFont;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public class MissionNotify extends Notify {
    public final static byte SHOW = 0;         /// 显示状态
    public final static byte SHOWING = 7;     /// 显示中状态
    public final static byte CLOSE = 1;        /// 关闭状态
    public final static byte UNSHOW = -1;     /// 未显示状态
    private Playerr getMission;
    private byte showGetMissionState;           /// 显示任务状态
    private int showMissionID;
    private String[] mdstr;
    private String[] mtstr;
    private String[] mrstr;
    private int mdoff;
    private int mdmaxoff;
    private int mtoff;
    private int mtmaxoff;
    private int mroff;
    private int mrmaxoff;
    /**
     * Counts SHOWING frames, capped at 5; notifyClose needs it above 4, so the panel stays up for
     * at least five painted frames.
     */
    private int showMissionTime;

    /**
     * 显示 任务面板的构造函数
     *
     * @param id
     */
    public MissionNotify(int id) {
        this.showMissionID = id;
        showGetMissionState = SHOW;
        getMission = new Playerr(getMission, "/rpg/sprite/UI_con01");
        CollisionArea ca = getMission.getFrame(14).getCollisionArea(4);
        // Each text is wrapped once here, to the pixel width of its frame-14 area, so paint only
        // draws the stored lines.
        mdstr = Tool.cutString(Global.font, Global.missions[showMissionID].descript, ca.width);
        mdoff = 0;
        // Scroll limit in pixels, one line more than the other two areas: 5 lines, fontHeight 16
        // and area height 48 give 6*16 - 48 = 48. If the text fits, the limit is zero or negative,
        // and the wrap in logic then keeps the offset at 0.
        mdmaxoff = (mdstr.length + 1) * Global.fontHeight - ca.height;
        ca = getMission.getFrame(14).getCollisionArea(5);
        mtstr = Tool.cutString(Global.font, MissionAdd.datas[showMissionID].target, ca.width);
        mtoff = 0;
        mtmaxoff = mtstr.length * Global.fontHeight - ca.height;
        ca = getMission.getFrame(14).getCollisionArea(6);
        mrstr = Tool.cutString(Global.font, MissionAdd.datas[showMissionID].reward, ca.width);
        mroff = 0;
        mrmaxoff = mrstr.length * Global.fontHeight - ca.height;
        showMissionTime = 0;
        this.blocking = true;
    }

    public void paint(Graphics g) {
        if (showGetMissionState != UNSHOW) {
            // UNSHOW skips painting because logic clears getMission and sets it to null when it
            // enters that state.
            getMission.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
        }
        switch (showGetMissionState) {
            case SHOW:
                break;
            case SHOWING:
                // Area coordinates are relative to the screen centre, where the sprite is drawn; +
                // binds before >>, so a title area at x -50 with width 40 on a 240-wide screen is
                // drawn at -50 + (280 >> 1) = 90, the middle of the area.
                CollisionArea ca = getMission.getCurrFrame().getCollisionArea(0);
                if (ca != null) {
                    MapManager.instance.ui.imgFont.drawString(g, "任务", ca.x + (Global.scrWidth + ca.width >> 1), ca.y + (Global.scrHeight + ca.height >> 1), ImageFont.WORD, 3);
                }
                ca = getMission.getCurrFrame().getCollisionArea(1);
                if (ca != null) {
                    MapManager.instance.ui.imgFont.drawString(g, "描述", ca.x + (Global.scrWidth + ca.width >> 1), ca.y + (Global.scrHeight + ca.height >> 1), ImageFont.WORD, 3);
                }
                ca = getMission.getCurrFrame().getCollisionArea(2);
                if (ca != null) {
                    MapManager.instance.ui.imgFont.drawString(g, "目标", ca.x + (Global.scrWidth + ca.width >> 1), ca.y + (Global.scrHeight + ca.height >> 1), ImageFont.WORD, 3);
                }
                ca = getMission.getCurrFrame().getCollisionArea(3);
                if (ca != null) {
                    MapManager.instance.ui.imgFont.drawString(g, "奖励", ca.x + (Global.scrWidth + ca.width >> 1), ca.y + (Global.scrHeight + ca.height >> 1), ImageFont.WORD, 3);
                }
                g.setColor(0xffffff);
                ca = getMission.getCurrFrame().getCollisionArea(4);
                if (ca != null) {
                    // Clipping to the area hides lines scrolled above or below it; the full-screen
                    // clip is restored after each area.
                    g.setClip(ca.x + (Global.scrWidth >> 1), ca.y + (Global.scrHeight >> 1), ca.width, ca.height);
                    for (int i = 0; i < mdstr.length; i++) {
                        g.drawString(mdstr[i], ca.x + (Global.scrWidth >> 1), ca.y + (Global.scrHeight >> 1) + (Global.fontHeight * i) - mdoff, Graphics.LEFT | Graphics.TOP);
                    }
                    g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
                }
                ca = getMission.getCurrFrame().getCollisionArea(5);
                if (ca != null) {
                    g.setClip(ca.x + (Global.scrWidth >> 1), ca.y + (Global.scrHeight >> 1), ca.width, ca.height);
                    for (int i = 0; i < mtstr.length; i++) {
                        g.drawString(mtstr[i], ca.x + (Global.scrWidth >> 1), ca.y + (Global.scrHeight >> 1) + (Global.fontHeight * i) - mtoff, Graphics.LEFT | Graphics.TOP);
                    }
                    g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
                }
                ca = getMission.getCurrFrame().getCollisionArea(6);
                if (ca != null) {
                    g.setClip(ca.x + (Global.scrWidth >> 1), ca.y + (Global.scrHeight >> 1), ca.width, ca.height);
                    for (int i = 0; i < mrstr.length; i++) {
                        g.drawString(mrstr[i], ca.x + (Global.scrWidth >> 1), ca.y + (Global.scrHeight >> 1) + (Global.fontHeight * i) - mroff, Graphics.LEFT | Graphics.TOP);
                    }
                    g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
                }
                // The cap stops the counter from growing while the panel stays open.
                showMissionTime++;
                if (showMissionTime > 5) {
                    showMissionTime = 5;
                }
                break;
            case CLOSE:
                break;
            default:
                // 这里没有信息显示
                break;
        }
        // Drawing comes before logic, so on the frame where the state changes, the panel is drawn
        // for the old state.
        logic();
    }

    private void logic() {
        switch (showGetMissionState) {
            case SHOW:
                getMission.playAction(0, 1);
                if (getMission.isEnd()) {
                    showGetMissionState = SHOWING;
                }
                break;
            case SHOWING:
                // Offsets advance one pixel only on ticks where currLast is 50, and go back to 0
                // once past their limit, so each text loops.
                if (getMission.currLast == 50) {
                    mdoff++;
                    if (mdoff > mdmaxoff) {
                        mdoff = 0;
                    }
                    mtoff++;
                    if (mtoff > mtmaxoff) {
                        mtoff = 0;
                    }
                    mroff++;
                    if (mroff > mrmaxoff) {
                        mroff = 0;
                    }
                }
                // Loops action 7 while the panel is shown, unlike the one-shot open (0) and close
                // (1) actions, whose isEnd ends their state.
                getMission.playAction(7, -1);
                break;
            case CLOSE:
                getMission.playAction(1, 1);
                if (getMission.isEnd()) {
                    showGetMissionState = UNSHOW;
                    // Only a mission still in state 0 is registered; any other state is only
                    // logged, and only when logging is on.
                    Mission mission = ScFuncLib.getMission(this.showMissionID);
                    ///判断是否存在 mission 中，如果未存在则 插入
                    if (mission.state == 0) {
                        mission.putMission();
                    } else {
                        // 状态已经变更
                        if (Sys.ENABLE_LOG) {
                            System.out.println("脚本逻辑错误：已经领取任务！");
                        }
                    }
                    //移除通知并显示下一个
                    SimpleGame.instance.nextNotify();
                    // Releases the sprite; in UNSHOW neither paint nor logic touches it again.
                    if (getMission != null) {
                        getMission.clear();
                        getMission = null;
                    }
                }
                break;
            case UNSHOW:
                //不显示Notify
                break;
        }
    }

    /**
     * 显示中且已显示足够帧数时，进入关闭状态
     */
    public void notifyClose() {
        // 通知当前状态
        if (showGetMissionState == SHOWING && showMissionTime > 4) {
            showMissionTime = 0;
            showGetMissionState = CLOSE;
        }
    }

    /**
     * 判断是否显示Notify 的时间
     *
     * @return 为true 则notify 关闭
     */
    public boolean isTimeOut() {
        return false;
    }
}
