package framework.screen;

import javax.microedition.lcdui.Graphics;

/**
 * Something drawn on the screen above the map while the map is the current system. Items live in
 * Global.uiItem; a script removes them by animId.
 */
public abstract class UIItem {
    public String animId;

    /**
     * Draws the item shifted by offX, offY.
     */
    public abstract void paint(Graphics g, int offX, int offY);

    /**
     * Releases what the item holds.
     */
    public abstract void clear();
}
