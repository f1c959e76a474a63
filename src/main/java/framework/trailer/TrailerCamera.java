package framework.trailer;

import framework.util.Point;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Camera on its own path. After the Camera fields its record holds short pointCount, then
 * pointCount x {short frame, short x, short y} (the centre in map pixels), in rising frame order.
 */
public class TrailerCamera extends Camera {
    private int[] frames;
    private int[] xs;
    private int[] ys;

    public TrailerCamera() {
        this.type = 1;
    }

    /**
     * Linear between the two path points around the frame, truncated toward zero; before the first
     * point or after the last the camera rests there. Null when the path is empty.
     */
    @Override
    public Point getLoc(int frame) {
        int n = frames.length;
        if (n == 0) {
            return null;
        }
        if (frame <= frames[0]) {
            return new Point(xs[0], ys[0]);
        }
        for (int i = 1; i < n; i++) {
            if (frame <= frames[i]) {
                int len = frames[i] - frames[i - 1];
                int in = frame - frames[i - 1];
                return new Point(xs[i - 1] + (xs[i] - xs[i - 1]) * in / len,
                        ys[i - 1] + (ys[i] - ys[i - 1]) * in / len);
            }
        }
        return new Point(xs[n - 1], ys[n - 1]);
    }

    @Override
    public void read(DataInputStream din, Movie movie) throws IOException {
        super.read(din, movie);
        int n = din.readShort();
        frames = new int[n];
        xs = new int[n];
        ys = new int[n];
        for (int i = 0; i < n; i++) {
            frames[i] = din.readShort();
            xs[i] = din.readShort();
            ys[i] = din.readShort();
        }
    }
}
