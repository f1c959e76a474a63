/*
 * Keeps one animation at a fixed map position. Each effectLogic tick plays action type once and
 * sets isDead when the animation reports its end. Until then, drawEffect paints it at its position
 * minus the camera offset.
 */
package framework.user.ui;

import framework.animation.Playerr;

import javax.microedition.lcdui.Graphics;

public class attEffect {

    private int x, y, type;
    private Playerr effect;
    public boolean isDead;

    public attEffect(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        effect = new Playerr(effect, "/rpg/sprite/A05");
        isDead = false;
    }

    public void drawEffect(Graphics g, int offx, int offy) {
        if (!isDead) {
            effect.paint(g, x - offx, y - offy);
        }
    }

    public void effectLogic() {
        if (!isDead) {
            effect.playAction(type, 1);
            if (effect.isEnd()) {
                isDead = true;
            }
        }
    }
}
