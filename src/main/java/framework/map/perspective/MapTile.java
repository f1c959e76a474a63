package framework.map.perspective;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One cell of a tile layer: the cut-out tile image, its global tile number (kept so reload() can
 * find the image again after clear() dropped it) and the MIDP transform it is drawn with.
 */
public class MapTile {
    public Image img;
    public int no;
    private byte rotate;

    public MapTile(Image img, int no) {
        this.img = img;
        this.no = no;
    }

    /**
     * @param rotate MIDP drawRegion transform, 0 to 7
     */
    public void setRotate(byte rotate) {
        this.rotate = rotate;
    }

    /**
     * Draws the tile with its top-left corner at x, y. Tiles are square, so every transform
     * covers the same cell.
     */
    public void drawCell(Graphics g, int x, int y) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), rotate, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
