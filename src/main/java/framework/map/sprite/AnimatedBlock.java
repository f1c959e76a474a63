/*
 * Draws a map block through a Playerr animation loaded from /rpg/sprite/ plus a name, with an
 * optional shadow image. Each paint call advances the animation. Normally it plays action aniNo
 * count times, and once that ends it frees the player and hides the block. While excite is set, it
 * plays the matching action in the second half of the action list once, then goes back to the
 * normal action. inScreen widens the base bounds by the shadow when shadows are enabled, clear
 * drops the player, and reload rebuilds it from path.
 */
package framework.map.sprite;

import framework.Sys;
import framework.animation.Playerr;
import framework.util.Painter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedBlock extends Block {
    public String path;
    public Playerr ag;
    public int aniNo;
    public Image shadowImg;
    public boolean excite;
    public boolean isFromScript;
    public boolean print;
    /**
     * Play count passed to playAction; it stays -1 unless the three-argument constructor sets it.
     */
    private int count = -1;

    public AnimatedBlock() {
    }

    public AnimatedBlock(String name, int no, int count) {
        // count is stored before setAni so that the first playAction call already uses it.
        this.count = count;
        setAni(name, no);
    }

    public void setAni(String name, int action) {
        path = "/rpg/sprite/" + name;
        aniNo = action;
        ag = new Playerr("/rpg/sprite/" + name);
        // Alpha mode is added here only when map alpha is enabled in Sys.
        if (Sys.ENABLE_MAP_ALPHA) {
            ag.addAlfMode(Sys.alfLevel);
        }
        ag.playAction(action, count);
    }

    public void setAniAlf() {
        ag.addAlfMode(Sys.alfLevel);
    }

    /**
     * Takes an existing player without calling playAction; path is copied from its inner object so
     * reload can rebuild it later.
     */
    public void setAni(Playerr ag, int action) {
        this.ag = ag;
        path = ag.ag.path;
        aniNo = action;
    }

    public void paint(Graphics g, int offX, int offY) {
        if (print) {
            System.out.println("visible=" + isVisible());
            System.out.println("AnimatedBlock.paint()" + ag.currLast);
        }
        if (!isVisible()) {
            return;
        }
        if (Sys.ENABLE_SHADOW && shadowImg != null) {
            drawShadow(g, offX, offY);
        }
        if (excite) {
            // The excite action index is half the action count plus aniNo; for example, 8 actions
            // and aniNo 1 play action 5, once.
            ag.playAction((ag.getActionSum() >> 1) + aniNo, 1);
            if (ag.isEnd()) {
                excite = false;
            }
            ag.paint(g, getPaintX() - offX, getBottomY() - offY);
        } else {
            ag.playAction(aniNo, count);
            if (ag.isEnd()) {
                // When the finite play ends, the player is freed and the block hidden, so later
                // paints stop at the visibility check.
                clear();
                setVisible(false);
            } else {
                ag.paint(g, getPaintX() - offX, getBottomY() - offY);
            }
        }
    }

    public void paintAlf(Graphics g, int offX, int offY) {
        if (isVisible()) {
            if (Sys.ENABLE_SHADOW && shadowImg != null) {
                drawShadow(g, offX, offY);
            }
            if (excite) {
                ag.playAction((ag.getActionSum() >> 1) + aniNo, 1);
                if (ag.isEnd()) {
                    excite = false;
                }
                // paintAlf anchors at getPaintY, the block bottom without depth, where paint uses
                // getBottomY.
                ag.paintAlf(g, getPaintX() - offX, getPaintY() - offY);
            } else {
                ag.playAction(aniNo, count);
                if (ag.isEnd()) {
                    clear();
                    setVisible(false);
                } else {
                    ag.paintAlf(g, getPaintX() - offX, getPaintY() - offY);
                }
            }

        }
        // The debug outline is drawn even when the block is hidden.
        if (Sys.DEBUG_ON) {
            g.setColor(0xffffff);
            g.drawRect(x - offX, y - offY, width, height);
        }
    }

    private void drawShadow(Graphics g, int offX, int offY) {
        if (Sys.SHADOW_UP) {
            if (Sys.SHADOW_LEFT) {
                // With the shadow above and to the left, its bottom-right corner is pinned at the
                // centre plus half the width, on the depth-adjusted bottom.
                g.drawImage(shadowImg, getPaintX() - offX + (width >> 1), getBottomY() - offY, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                g.drawImage(shadowImg, x - offX, getBottomY() - offY, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else {
            if (Sys.SHADOW_LEFT) {
                Painter.drawRegion(g, shadowImg, getPaintX() - offX + (width >> 1) - shadowImg.getWidth(), getBottomY() - offY + Sys.SHADOW_DOWN_FIXPIX, 0, 0, shadowImg.getWidth(), shadowImg.getHeight(), 1);
            } else {
                Painter.drawRegion(g, shadowImg, x - offX, getBottomY() - offY + Sys.SHADOW_DOWN_FIXPIX, 0, 0, shadowImg.getWidth(), shadowImg.getHeight(), 1);
            }
        }
    }

    //Y轴坐标
    public int getBottomY() {
        // Bottom used for drawing, including depth; for example, y 100, height 32 and depth 8 give
        // 140.
        return y + height + depth;
    }

    //图片绘制的X坐标
    public int getPaintX() {
        // Horizontal centre, from which the animation is drawn; for example, x 40 and width 20
        // give 50.
        return x + (width >> 1);
    }

    public int getPaintY() {
        return y + height;
    }

    public void clear() {
        if (ag != null) {
            ag.clear();
            ag = null;
        }
    }

    public boolean inScreen(int mapOffX, int mapOffY, int scrWidth, int scrHeight) {
        if (Sys.ENABLE_SHADOW && shadowImg != null) {
            int y, h;
            int x, w;
            if (Sys.SHADOW_UP) {
                // With the shadow above, the top is the shadow's top edge (bottom less half the
                // depth less the shadow height) or the block's own top, whichever is higher on
                // screen.
                y = getBottomY() - (depth >> 1) - shadowImg.getHeight();
                if (y >= this.y) {
                    y = this.y;
                }
                h = this.y + this.height - y;
            } else {
                y = this.y;
                h = this.height + (depth >> 1) + Sys.SHADOW_DOWN_FIXPIX + shadowImg.getHeight();
            }
            x = this.x;
            w = this.width;
            if (Sys.SHADOW_LEFT) {
                // A left shadow starts depth times half Shadow_Xper over Shadow_Yper to the left,
                // with its right edge on the block's; the width then runs from there to the
                // block's right edge.
                x = this.x - depth * (Sys.Shadow_Xper >> 1) / Sys.Shadow_Yper + w - shadowImg.getWidth();
                w = this.x + this.width - x;
            } else {
                w = shadowImg.getWidth();
            }
            return x + w >= mapOffX &&
                    x <= mapOffX + scrWidth &&
                    y + h >= mapOffY &&
                    y <= mapOffY + scrHeight;
        } else {
            return super.inScreen(mapOffX, mapOffY, scrWidth, scrHeight);
        }
    }

    public void reload() {
        if (ag != null) {
            clear();
        }
        // Rebuilds the player from path without setting the action or the alpha mode again.
        ag = new Playerr(path);
    }
}
