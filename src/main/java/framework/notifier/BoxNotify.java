/*
 * Draws a popup that lists item names with a count beside each, inside a two-tone rounded box
 * centred on the screen, with a confirm prompt near its bottom edge. The constructor copies both
 * Vectors into arrays once, and paint lays out one row per name from those arrays.
 */
package framework.notifier;

import framework.Global;
import framework.util.Painter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BoxNotify extends Notify {
    private String[] names;
    private Integer[] sums;

    /**
     * 显示boxxx
     * @param names
     * @param sums
     * @param time
     * @param blocking
     */
    public BoxNotify(Vector names, Vector sums, int time, boolean blocking) {
        this.setTime(time);
        this.blocking = blocking;
        // copyInto needs every element of sums to be an Integer, and paint reads sums[i] for each
        // name, so sums must hold at least as many entries as names.
        this.names = new String[names.size()];
        names.copyInto(this.names);
        this.sums = new Integer[sums.size()];
        sums.copyInto(this.sums);
    }

    public void hide() {

    }

    public void paint(Graphics g) {
        // An empty list still reserves one row, so the box is (1 + 3) lines tall and has room for
        // the placeholder text.
        int name_length = names.length;
        if (name_length == 0) {
            name_length++;
        }
        // Subtraction binds before the shift: scrHeight 320, fontHeight 20 and two names give
        // (320 - 100) >> 1 = 110.
        int offsetY = Global.scrHeight - (name_length + 3) * Global.fontHeight >> 1;
        int offsetX = Global.scrWidth >> 3;
        int leftIndent = 10;
        int height = (name_length + 3) * Global.fontHeight;
        int width = Global.scrWidth >> 2;
        width = (width * 3);
        // 对着OK键的位置
        int okPositionY = offsetY + height - (Global.fontHeight >> 1);
        g.setColor(0x7AC8FF);
        g.fillRoundRect(offsetX, offsetY, width, height, 5, 5);
        g.setColor(0x1184B6);
        g.fillRoundRect(offsetX + 2, offsetY + 2, width - 4, height - 4, 5, 5);
        g.setColor(0xFFF9AF28);

        {
            offsetY += (Global.fontHeight >> 1);
            if (names.length == 0) {
                g.drawString("空空如也", Global.scrWidth >> 1, offsetY, Graphics.HCENTER | Graphics.TOP);
            } else {
                for (int i = 0; i < name_length; i++) {
                    g.drawString(names[i], offsetX + leftIndent, offsetY, Graphics.LEFT | Graphics.TOP);
                    g.drawString("x" + sums[i].intValue(), offsetX + width - leftIndent, offsetY, Graphics.TOP | Graphics.RIGHT);
                    offsetY += Global.fontHeight;
                }
            }
        }
        g.setColor(0xFF0000);
       Painter.drawString(g, "按x键确认",
              Global.scrWidth >> 1 ,
               okPositionY,
               Graphics.HCENTER | Graphics.BASELINE
       );
    }
}
