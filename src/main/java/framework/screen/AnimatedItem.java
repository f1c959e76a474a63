package framework.screen;

import framework.animation.Playerr;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one action of a sprite from /rpg/sprite/ at a screen point. With a count of 0 or less the
 * action loops; otherwise the item stops drawing after count plays.
 */
public class AnimatedItem extends UIItem {
    public Playerr ag;
    private int x, y;
    private int action;
    private int count;

    /**
     * The first playAction runs here, so ag.isEnd() is false until the plays are over (a script
     * waiting on ag does not go on at once).
     */
    public AnimatedItem(String sprite, String animId, int count, int x, int y, int action) {
        this.animId = animId;
        this.count = count;
        this.x = x;
        this.y = y;
        this.action = action;
        ag = new Playerr("/rpg/sprite/" + sprite);
        ag.playAction(action, count);
    }

    /**
     * Once the plays are over the player is released and nothing more is drawn.
     */
    public void paint(Graphics g, int offX, int offY) {
        if (ag == null) {
            return;
        }
        ag.playAction(action, count);
        if (ag.isEnd()) {
            clear();
        } else {
            ag.paint(g, x + offX, y + offY);
        }
    }

    public void clear() {
        if (ag != null) {
            ag.clear();
            ag = null;
        }
    }
}
