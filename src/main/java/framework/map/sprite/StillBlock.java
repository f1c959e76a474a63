/*
 * Draws a map block from a fixed image with a rotate code passed to Painter.drawRegion, plus one
 * shadow image per rotate value from an eight-slot array. paint draws img and paintAlf draws
 * alfImg, each drawing the rotated shadow first when shadows are enabled. inScreen widens the
 * bounds by that same shadow, using the same depth and Shadow_Xper/Shadow_Yper offset as the
 * drawing, so blocks whose shadow alone is visible still count as on screen.
 */
package framework.map.sprite;

import framework.Sys;
import framework.util.Painter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StillBlock extends Block {
    public byte rotate;
    public String name;
    public Image img;
    /**
     * Indexed by rotate, so rotate must lie in 0 to 7.
     */
    public Image[] shadowImg = new Image[8];
    public Image alfImg;

    public void paint(Graphics g, int offX, int offY) {
        if (isVisible()) {
            // With shadows enabled, the slot for the current rotate must hold an image, because
            // drawShadow and inScreen read its size.
            if (Sys.ENABLE_SHADOW && shadowImg != null) {
                drawShadow(g, offX, offY);
            }
            Painter.drawRegion(g, img, x - offX, y - offY, 0, 0, img.getWidth(), img.getHeight(), rotate);
        }
        // The debug line marks getBottomY across the block's width and is drawn even when the
        // block is hidden.
        if (Sys.DEBUG_ON) {
            g.setColor(0xff00);
            g.drawLine(x - offX, getBottomY() - offY, x + width - offX, getBottomY() - offY);
        }
    }

    public void paintAlf(Graphics g, int offX, int offY) {
        if (isVisible()) {
            if (Sys.ENABLE_SHADOW && shadowImg != null) {
                drawShadow(g, offX, offY);
            }
            Painter.drawRegion(g, alfImg, x - offX, y - offY, 0, 0, alfImg.getWidth(), alfImg.getHeight(), rotate);
        }
        if (Sys.DEBUG_ON) {
            g.setColor(0xff00);
            g.drawLine(x - offX, getBottomY() - offY, x + width - offX, getBottomY() - offY);
        }
    }

    private void drawShadow(Graphics g, int offX, int offY) {
        Image shadow = shadowImg[rotate];
        if (Sys.SHADOW_UP) {
            if (Sys.SHADOW_LEFT) {
                // The shadow shift is depth times half Shadow_Xper over Shadow_Yper; for example,
                // depth 8, Shadow_Xper 4 and Shadow_Yper 2 give 8 pixels. A left shadow is pinned
                // by its bottom-right corner at the block's right edge less that shift, half the
                // depth above getBottomY.
                g.drawImage(shadow, x - depth * (Sys.Shadow_Xper >> 1) / Sys.Shadow_Yper - offX + width,
                        getBottomY() - (depth >> 1) - offY, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                g.drawImage(shadow, x + depth * (Sys.Shadow_Xper >> 1) / Sys.Shadow_Yper - offX + shadow.getWidth(),
                        getBottomY() - (depth >> 1) - offY, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else {
            if (Sys.SHADOW_LEFT) {
                // A shadow below is anchored at its top-left, so subtracting its width
                // right-aligns it, and its top sits half the depth below getBottomY plus
                // SHADOW_DOWN_FIXPIX.
                Painter.drawRegion(g, shadow,
                        x - depth * (Sys.Shadow_Xper >> 1) / Sys.Shadow_Yper - offX + width - shadow.getWidth(),
                        getBottomY() + (depth >> 1) - offY + Sys.SHADOW_DOWN_FIXPIX, 0, 0, shadow.getWidth(), shadow.getHeight(), 1);
            } else {
                // This matches the left case except that the depth shift is added, moving the
                // shadow right.
                Painter.drawRegion(g, shadow,
                        x + depth * (Sys.Shadow_Xper >> 1) / Sys.Shadow_Yper - offX + width - shadow.getWidth(),
                        getBottomY() + (depth >> 1) - offY + Sys.SHADOW_DOWN_FIXPIX, 0, 0, shadow.getWidth(), shadow.getHeight(), 1);
            }
        }
    }

    public void setRotate(byte r) {
        rotate = r;
    }

    /**
     * Drops the images (the shadows too, into an empty array). reload does nothing: PMap.reload
     * puts the image, shadows and alpha image back.
     */
    public void clear() {
        img = null;
        alfImg = null;
        shadowImg = new Image[8];
    }

    public void reload() {

    }

    public boolean inScreen(int mapOffX, int mapOffY, int sw, int sh) {
        if (Sys.ENABLE_SHADOW && shadowImg != null) {
            int y, h;
            int x, w;
            if (Sys.SHADOW_UP) {
                // With the shadow above, the top is the shadow's top edge or the block's own top,
                // whichever is higher on screen, and the height runs from there to the block's
                // bottom without depth.
                y = getBottomY() - (depth >> 1) - shadowImg[rotate].getHeight();
                if (y >= this.y) {
                    y = this.y;
                }
                h = this.y + this.height - y;
            } else {
                y = this.y;
                h = this.height + (depth >> 1) + Sys.SHADOW_DOWN_FIXPIX + shadowImg[rotate].getHeight();
            }
            x = this.x;
            w = this.width;
            if (Sys.SHADOW_LEFT) {
                // A left shadow's left edge is the shifted, right-aligned shadow start, and the
                // width spans from there to the block's right edge; otherwise the width is just
                // the shadow's width.
                x = this.x - depth * (Sys.Shadow_Xper >> 1) / Sys.Shadow_Yper + w - shadowImg[rotate].getWidth();
                w = this.x + this.width - x;
            } else {
                w = shadowImg[rotate].getWidth();
            }
            return x + w >= mapOffX &&
                    x <= mapOffX + sw &&
                    y + h >= mapOffY &&
                    y <= mapOffY + sh;
        } else {
            return super.inScreen(mapOffX, mapOffY, sw, sh);
        }
    }
}
