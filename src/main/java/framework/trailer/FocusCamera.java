/*
 * A camera that follows one movie layer: its location for a frame is that layer's interpolated
 * position. The layer is found by an index read after the base camera fields, so movie.layers must
 * already be filled when this reads.
 */
package framework.trailer;

import framework.util.Point;

import java.io.DataInputStream;
import java.io.IOException;

public class FocusCamera extends Camera {

    public Layer focusObj;
    public int focusObjId;

    public FocusCamera(int start, int end, Layer focusObj,
            int focusObjId, int width, int height, byte fps, byte endFps) {
        super(start, end, fps, endFps);
        this.focusObj = focusObj;
        this.focusObjId = focusObjId;
        this.width = width;
        this.height = height;
        this.type = 0;
    }

    public FocusCamera() {
    }

    @Override
    public Point getLoc(int frame) {
        return focusObj.getLoc(frame);
    }

    @Override
    public void read(DataInputStream din, Movie movie)
            throws IOException {
        super.read(din, movie);
        focusObjId = din.readByte();
        // The index byte must fall within movie.layers.
        focusObj = movie.layers[focusObjId];
    }

}
