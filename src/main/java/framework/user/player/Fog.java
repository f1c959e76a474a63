/*
 * Plays a one-shot sprite animation at a world position: fogLogic plays action type each call and
 * marks the fog dead when the action ends, after which drawFog paints nothing.
 */
package framework.user.player;

import framework.animation.Playerr;

import javax.microedition.lcdui.Graphics;

public class Fog {

    private int x, y, type;

    public boolean isDead;

    private Playerr fog;

    public Fog(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        isDead = false;
        fog = new Playerr(fog, "/rpg/sprite/A06");

    }

    /**
     * mx and my are subtracted from the world position to get the paint position.
     */
    public void drawFog(Graphics g, int mx, int my) {
        if (!isDead) {
            fog.paint(g, x - mx, y - my);
        }
    }

    public void fogLogic() {
        if (!isDead) {
            fog.playAction(type, 1);
            if (fog.isEnd()) {
                isDead = true;
            }
        }
    }
}
