/*
 * Shows one line of text in an animated sprite frame at the centre of the screen, and scrolls the
 * text left when it is wider than the visible strip. state drives a three-step cycle: 0 plays the
 * opening animation, 1 loops the idle animation and draws the text, and 2 plays the closing
 * animation and then asks the game to show the next notification. notifyClose moves state from 1
 * to 2, and isTimeOut holds the timer until scrolling is done.
 */
package framework.notifier;

import framework.Global;
import framework.SimpleGame;
import framework.animation.Playerr;

import javax.microedition.lcdui.Graphics;

public class InfoNotify extends Notify {
    private int scrollSpeed = 2;
    /**
     * Left edge of the text strip; together with infouiWidth it forms the clip box from x 160 to x
     * 322 that paint and the scroll-end test use.
     */
    private int infouiXoff = 160;
    private int infouiWidth = (160 + 2);
    private int infouiHeight = 25;
    private Playerr infoui;
    private int color;
    private String info;
    public int state;
    private int offx;
    private int infoWidth;

    /**
     * 构造函数
     *
     * @param info 要显示的文字
     */
    public InfoNotify(String info) {
        // A leading R selects red text and is removed from what is shown.
        if (info.startsWith("R")) {
            color = 0xFF0000;
            this.info = info.substring(1, info.length());
        } else {
            color = 0xFFFFFF;
            this.info = info;
        }
        this.blocking = true;
        infoui = new Playerr(infoui, "/rpg/sprite/UI_con02");
        state = 0;
        offx = infouiXoff;
        infoWidth = Global.font.stringWidth(this.info);
    }

    /**
     * 构造函数
     *
     * @param info     要显示的文字
     * @param blocking 是否阻塞
     */
    public InfoNotify(String info, boolean blocking) {
        if (info.startsWith("R")) {
            color = 0xFF0000;
            this.info = info.substring(1, info.length());
        } else {
            color = 0xFFFFFF;
            this.info = info;
        }
        this.blocking = blocking;
        infoui = new Playerr(infoui, "/rpg/sprite/UI_con02");
        state = 0;
        offx = infouiXoff;
        infoWidth = Global.font.stringWidth(this.info);
    }

    /**
     * 构造函数
     *
     * @param info     要显示的文字
     * @param time     显示文字的时间
     * @param blocking 是否阻塞
     */
    public InfoNotify(String info, int time, boolean blocking) {
        this(info, blocking);
        setTime(time);
    }

    public void paint(Graphics g) {
        // 显示文字框
        infoui.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);

        if (state == 1) {
            //显示文字
            g.setClip(infouiXoff, (Global.scrHeight - infouiHeight) >> 1, infouiWidth, infouiHeight);
            g.setColor(color);
            g.setFont(Global.font);
            g.drawString(info, offx, (Global.scrHeight - Global.fontHeight) >> 1, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
        }

        // 框渐变显示
        switch (state) {
            case 0:
                infoui.playAction(0, 1);
                if (infoui.isEnd()) {
                    state = 1;
                }
                break;
            case 1:
                infoui.playAction(2, -1);
                // The text moves 2 pixels only on ticks where currLast is 50, and stops once its
                // right edge is inside the strip: a 400-pixel text starting at 160 stops after 120
                // steps, at offx -80 (-80 + 400 = 320 < 322).
                if (infoui.currLast == 50) {
                    if (infoWidth + offx < infouiWidth + infouiXoff) {
                        // 不移动
                    } else {
                        // 移动
                        offx -= scrollSpeed;
                    }
                }
                break;
            case 2:
                infoui.playAction(1, 1);
                if (infoui.isEnd()) {
                    //移除通知并显示下一个
                    SimpleGame.instance.nextNotify();
                }
                break;
        }
    }

    /**
     * 通知关闭(插入关闭通知)
     */
    public void notifyClose() {
        // Ignored during opening or closing, so a close request made then is dropped.
        if (state == 1) {
            // 通知当前状态
            state = 2;
        }
    }

    /**
     * 判断是否显示Notify 的时间
     *
     * @return
     */
    public boolean isTimeOut() {
        // 滚动info时不计算时间，滚动完毕后再计算。
        if (infoWidth + offx < infouiWidth + infouiXoff) {
            return super.isTimeOut();
        } else {
            return false;
        }
    }
}
