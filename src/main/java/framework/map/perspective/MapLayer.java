package framework.map.perspective;

import framework.Global;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture layer behind (isBg) or in front of the map, scrolled through the map's view at its own
 * rate. Record: boolean isBg, UTF image name (under /rpg/img/), short x, short y, short xRate,
 * short yRate, boolean repeat.
 */
public class MapLayer {
    public boolean isBg;
    private PMap map;
    private Image img;
    /**
     * Top-left of the image while the view is at 0, 0.
     */
    private int x, y;
    /**
     * Percent of the view movement the layer follows: 100 moves with the map, 0 stays fixed on
     * the screen, 50 scrolls at half speed.
     */
    private int xRate, yRate;
    /**
     * Tiles the image across the whole screen in both directions.
     */
    private boolean repeat;

    public MapLayer(PMap map) {
        this.map = map;
    }

    public void read(DataInputStream dis) throws IOException {
        isBg = dis.readBoolean();
        img = Tool.getImage("/rpg/img/" + dis.readUTF());
        x = dis.readShort();
        y = dis.readShort();
        xRate = dis.readShort();
        yRate = dis.readShort();
        repeat = dis.readBoolean();
    }

    /**
     * Example: x 0, xRate 50 and viewX 200 put the image at screen x -100.
     */
    public void paint(Graphics g) {
        int px = x - map.viewX * xRate / 100;
        int py = y - map.viewY * yRate / 100;
        if (!repeat) {
            g.drawImage(img, px, py, Graphics.TOP | Graphics.LEFT);
            return;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        // Moves the first copy to the left of or onto the screen edge, so the copies cover it all.
        px %= w;
        if (px > 0) {
            px -= w;
        }
        py %= h;
        if (py > 0) {
            py -= h;
        }
        for (int dy = py; dy < Global.scrHeight; dy += h) {
            for (int dx = px; dx < Global.scrWidth; dx += w) {
                g.drawImage(img, dx, dy, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
