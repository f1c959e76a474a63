/*
 * Base for on-screen notifications: holds the display time, the blocking flag and, for text
 * messages, the wrapped lines plus a parallel pair of color arrays. splitMsg turns a marked-up
 * message into info lines and color arrays, and the default paint draws those lines character by
 * character in a rounded box, switching color at the stored positions. sendNotify makes the object
 * the current notification with its time, isTimeOut compares the elapsed time against that, and
 * notifyClose moves on to the next notification; subclasses replace paint and these checks.
 */
package framework.notifier;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.script.ScFuncLib;
import framework.script.bean.Msg;
import framework.util.Painter;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public abstract class Notify {
    public String[] info;

    /**
     * 显示的时间
     */
    protected int time = 2000;
    public boolean blocking = true;
    /**
     * colorArray[k] is the color to switch to when the running character count over all info lines
     * reaches colorLoc[k].
     */
    protected int[] colorArray;
    protected int[] colorLoc;

    /**
     * 设置时间
     *
     * @param time time数字越大，显示的时间越长 -1为显示时间无穷大
     */
    public void setTime(int time) {
        // -1 maps to Integer.MAX_VALUE milliseconds, about 24.8 days, which serves as unlimited.
        if (time == -1) {
            this.time = Integer.MAX_VALUE;
        } else {
            this.time = time;
        }
    }

    /**
     * 显示Notify的函数 设置当前显示的Notify
     */
    public void sendNotify() {
        Global.currNotify = this;
        // isTimeOut reads this global copy, not the field, so changing time after sending has no
        // effect.
        Global.notifyTime = time;
    }

    public void paint(Graphics g) {
        int max, offsetX, offsetY, indentation, width, height;
        int currentPosition = 0;

        // Needs at least one line in info and at least one entry in colorArray. The box width
        // follows the widest line.
        max = 0;
        for (int i = 0; i < info.length; i++)
            max = Math.max(max, Global.font.stringWidth(info[i]));
        // 单行居中对齐，多行靠左
        if (info.length == 1) {
            // The shift binds after the subtraction, so a 100-pixel line on a 240-wide screen
            // starts at (240 - 100) >> 1 = 70.
            offsetX = Global.scrWidth - Global.font.stringWidth(info[0]) >> 1;
        } else {
            offsetX = Global.scrWidth >> 3;
        }
        int startX = offsetX;
        //居中对齐
        offsetY = (Global.scrHeight - info.length * Global.fontHeight) >> 1;

        // 绘制方框
        indentation = 5;
        offsetX = offsetX - indentation;
        offsetY = offsetY - indentation;
        width = max + indentation * 2;
        height = info.length * Global.font.getHeight() + indentation * 2;

        Painter.drawRoundBox(g, offsetX, offsetY, width, height, 0x7AC8FF, 0x1184B6);

        g.setColor(colorArray[0]);
        offsetX = startX;
        offsetY = (Global.scrHeight - info.length * Global.fontHeight) >> 1;
        // 绘制文字
        for (int i = 0; i < info.length; i++) {
            for (int j = 0; j < info[i].length(); j++) {
                for (int k = 0; k < colorLoc.length; k++) {
                    // currentPosition is not reset between lines, so positions index the whole
                    // text as one string.
                    if (currentPosition == colorLoc[k]) {
                        g.setColor(colorArray[k]);
                        break;
                    }
                }
                char word = info[i].charAt(j);
                // 逐个字符绘制以换颜色
                g.drawChar(word, offsetX, offsetY, Graphics.LEFT | Graphics.TOP);
                offsetX += g.getFont().charWidth(word);
                currentPosition++;
            }
            offsetX = startX;
            offsetY += Global.fontHeight;
        }
    }

    /**
     * 显示界面的信息（文字）
     *
     * @param msg
     * @param width 字符串的宽度 Insure that use pixel unit!
     */
    protected void splitMsg(String msg, int width) {
        // msg.charAt(0) below throws on a message that is empty after parameter substitution.
        msg = ScFuncLib.parseParamInMsg(null, msg);
        // getMsgColor fills the color arrays from msg before any D label is added; the loop at the
        // end of this method recomputes the arrays from the labelled msg and replaces them.
        info = getMsgColor(msg, width);

        //没有标识符时加上默认标识符 D
        boolean isChat = true;

        for (int i = 0; i < Msg.LABELS.length; i++) {
            if (msg.charAt(0) == Msg.LABELS[i]) {
                isChat = false;
                break;
            }
        }
        if (isChat) {
            msg = 'D' + msg;
        }
        if (Sys.ENABLE_LOG) {
            System.out.println(msg);
        }

        StringBuffer m = new StringBuffer();
        for (int i = 0; i < msg.length(); i++) {
            boolean notLabel = true;

            for (int j = 0; j < Msg.LABELS.length; j++) {
                if (msg.charAt(i) == Msg.LABELS[j]) {
                    notLabel = false;
                    break;
                }
            }
            if (notLabel) {
                m.append(msg.charAt(i));
            }
        }

        int count = 0;
        for (int i = 0; i < msg.length(); i++) {
            char ch = msg.charAt(i);
            if (Msg.getColorId(ch) != -1) {
                count++;
            }
        }
        colorArray = new int[count];
        colorLoc = new int[count];
        count = 0;
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < msg.length(); i++) {
            char ch = msg.charAt(i);
            int colorId = Msg.getColorId(ch);
            if (colorId != -1) {
                colorArray[count] = Msg.COLORS[colorId];
                // i - count is the index, in the text with markers removed, of the character after
                // the marker: markers at 2 and 5 give positions 2 and 4.
                colorLoc[count] = i - count;
                count++;
            } else {
                s.append(ch);
            }
        }
    }

    private String[] getMsgColor(String msg, int width) {
        int count = 0;
        for (int i = 0; i < msg.length(); i++) {
            char ch = msg.charAt(i);
            if (Msg.getColorId(ch) != -1) {
                count++;
            }
        }
        colorArray = new int[count];
        colorLoc = new int[count];
        count = 0;
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < msg.length(); i++) {
            char ch = msg.charAt(i);
            int colorId = Msg.getColorId(ch);
            if (colorId != -1) {
                colorArray[count] = Msg.COLORS[colorId];
                colorLoc[count] = i - count;
                count++;
            } else {
                s.append(ch);
            }
        }
        return Tool.cutString(Global.font, s.toString(), width);
    }

    /**
     * 判断是否显示Notify 的时间
     * 
     * @return
     */
    public boolean isTimeOut() {
        // Elapsed milliseconds since Global.notifyStartTime, compared with the duration that
        // sendNotify stored.
        return System.currentTimeMillis() - Global.notifyStartTime > Global.notifyTime;
    }

    public void notifyClose() {
        // InfoNotify and MissionNotify override this to run a closing animation first; the base
        // version moves on at once.
        SimpleGame.instance.nextNotify();
    }
}
