package framework.trailer;

import framework.util.Point;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A view on the scene, active from frame start to end inclusive. Its frame rate goes linearly
 * from fps at start to endFps at end. Record (after the type tag CameraList reads): short start,
 * short end, byte fps, byte endFps, byte width, byte height; subclasses read their own fields
 * after these.
 */
public abstract class Camera {
    /**
     * Size of the visible window in percent of the screen.
     */
    public int width, height;
    /**
     * 0 FocusCamera, 1 TrailerCamera.
     */
    public int type;
    public int start, end;
    public int fps, endFps;

    public Camera() {
    }

    public Camera(int start, int end, byte fps, byte endFps) {
        this.start = start;
        this.end = end;
        this.fps = fps;
        this.endFps = endFps;
    }

    /**
     * The point the window is centred on, in map pixels, as a new Point the caller may change.
     */
    public abstract Point getLoc(int frame);

    public void read(DataInputStream din, Movie movie) throws IOException {
        start = din.readShort();
        end = din.readShort();
        fps = din.readByte();
        endFps = din.readByte();
        width = din.readByte();
        height = din.readByte();
    }

    public boolean inFrame(int frame) {
        return frame >= start && frame <= end;
    }

    /**
     * Example: fps 10, endFps 30, start 0, end 20 give 20 at frame 10. Never below 1, because
     * the caller divides 1000 by it.
     */
    public float getFps(int frame) {
        float f = fps;
        if (end != start) {
            f += (endFps - fps) * (float) (frame - start) / (end - start);
        }
        return f < 1 ? 1 : f;
    }
}
