/*
 * Base for drawable map objects: a box with x, y, width and height, a depth that extends the
 * bottom, and a visible flag that starts true. Subclasses supply paint, reload and clear, and
 * paintAlf falls back to paint.
 */
package framework.map.sprite;

import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public abstract class Block {
    public int id;
    public int width;
    public int height;
    public int x;
    public int y;
    public int depth;
    public int hurtValue;
    public int aniNo;
    private boolean visible = true;

    public abstract void paint(Graphics g, int offX, int offY);

    public abstract void reload();

    //Y轴坐标
    public int getBottomY() {
        return y + height + depth;
    }

    //图片绘制的X坐标
    public int getPaintX() {
        return x;
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setVisible(boolean f) {
        visible = f;
    }

    public boolean isVisible() {
        return visible;
    }

    public abstract void clear();

    public boolean inScreen(int mapOffX, int mapOffY, int sw, int sh) {
        return x + width >= mapOffX &&
                x <= mapOffX + sw &&
                y + height >= mapOffY &&
                y <= mapOffY + sh;
    }

    public boolean intersects(Role r) {
        // The role's box is centred on r.x and ends at r.y, so its left is r.x less half its width
        // and its top is r.y less its height.
        return Tool.intersects(x, y, width, height, r.x - (r.width >> 1), r.y - r.height, r.width, r.height);
    }

    public void paintAlf(Graphics g, int offX, int offY) {
        paint(g, offX, offY);
    }
}
