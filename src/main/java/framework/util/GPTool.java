/*
 * Static helpers for reading a UTF-8 text resource into a String, shifting a drawing point to
 * match a MIDP Graphics anchor pair, rounded integer division and parsing comma-separated
 * integers. mathModeX and mathModeY are used together to turn an anchored point into the top-left
 * corner that drawing calls need.
 */
package framework.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class GPTool {

    /**
     * Bytes are copied one at a time until read returns -1 and then decoded as UTF-8; a missing
     * resource or any exception leaves the result null.
     */
    public static final String loadTextFromUTF_8(String path) {
        InputStream is;
        ByteArrayOutputStream baos;
        int ch;
        String s = null;
        try {
            is = Object.class.getResourceAsStream(path);
            if (is != null) {
                baos = new ByteArrayOutputStream();
                while (true) {
                    ch = is.read();
                    if (ch == -1) break;
                    baos.write(ch);
                }
                byte[] text = baos.toByteArray();
                baos.close();
                s = new String(text, "UTF-8");

                baos.close();
                is.close();
            }
        } catch (Exception e) {
            System.out.println("读取文档失败! " + e);
        }
        return s;
    }

    /**
     * Only the listed anchor pairs move x: HCENTER pairs subtract half the width and RIGHT pairs
     * all of it, while LEFT pairs and other values, such as HCENTER alone, keep x. Example: x 100,
     * w 26 and HCENTER|VCENTER give 87.
     */
    public static final int mathModeX(int x, int w, int mode) {
        switch (mode) {
            case Graphics.BOTTOM | Graphics.HCENTER:
            case Graphics.TOP | Graphics.HCENTER:
            case Graphics.HCENTER | Graphics.VCENTER:
                x -= w / 2;
                break;
            case Graphics.BOTTOM | Graphics.RIGHT:
            case Graphics.TOP | Graphics.RIGHT:
            case Graphics.RIGHT | Graphics.VCENTER:
                x -= w;
                break;
        }
        return x;
    }

    /**
     * VCENTER pairs subtract half the height and BOTTOM pairs all of it; TOP pairs and unlisted
     * values keep y.
     */
    public static final int mathModeY(int y, int h, int mode) {
        switch (mode) {
            case Graphics.HCENTER | Graphics.VCENTER:
            case Graphics.VCENTER | Graphics.LEFT:
            case Graphics.VCENTER | Graphics.RIGHT:
                y -= h / 2;
                break;
            case Graphics.BOTTOM | Graphics.LEFT:
            case Graphics.BOTTOM | Graphics.RIGHT:
            case Graphics.BOTTOM | Graphics.HCENTER:
                y -= h;
                break;
        }
        return y;
    }

    /**
     * Division rounded to nearest. Example: getTime(7, 2) gives 3 with remainder 1, twice that
     * >= 2, so 4; b of zero throws ArithmeticException.
     */
    public static final int getTime(int a, int b) {
        int num = a / b;
        // round up when the remainder is at least half of b
        if ((a % b) * 2 >= b) {
            num++;
        }
        return num;
    }

    /**
     * Items are parsed exactly as split, so a space or an empty item makes parseInt throw
     * NumberFormatException.
     */
    public static int[] getIntFromStr(String str) {
        String[] items = Tool.split(str, ",");
        int[] ints = new int[items.length];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = Integer.parseInt(items[i]);
        }
        return ints;
    }
}
