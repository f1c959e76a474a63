package framework.trailer;

import framework.util.Point;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A point of a Layer's path: from frameId on the layer plays action actionId and moves toward the
 * next key frame's position. Record: short frameId, short actionId, short x, short y.
 */
public class KeyFrame {
    public int frameId;
    public int actionId;
    /**
     * Position of the layer (its frame origin) in map pixels at frameId.
     */
    public Point position;

    public KeyFrame() {
    }

    public void read(DataInputStream din) throws IOException {
        frameId = din.readShort();
        actionId = din.readShort();
        int x = din.readShort();
        int y = din.readShort();
        position = new Point(x, y);
    }
}
