/*
 * Holds a movie's cameras and, for a given frame, picks the first camera whose frame range
 * contains it. The camera's location is the centre of a viewport sized as a percentage of the
 * screen; subtracting half that size gives the top-left corner, which is used as the map offset or
 * layer offset. paint also sets the game fps from the active camera. read must run before any
 * other method, because it is the only place cameras is set.
 */
package framework.trailer;

import framework.Global;
import framework.map.perspective.PMap;
import framework.util.Point;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class CameraList {

    public Camera[] cameras;
    private PMap map;
    private Movie movie;

    /**
     * Returns null when no camera covers the frame.
     */
    public Point getLoc(int frame) {
        Camera c = getCurrCamera(frame);
        return c == null ? null : c.getLoc(frame);
    }

    public Point getCorner(int frame) {
        Camera c = getCurrCamera(frame);

        Point loc = null;
        if (c != null) {
            loc = c.getLoc(frame);
            // Width and height are percentages of the screen: a width of 50 on a 240-pixel screen
            // gives 120, so the corner moves 60 to the left.
            int width = (c.width * Global.scrWidth) / 100;
            int height = (c.height * Global.scrHeight) / 100;
            loc.translate(-width >> 1, -height >> 1);
        }
        return loc;
    }

    /**
     * When camera ranges overlap, the earliest in stream order wins. Calling this after release
     * fails, because cameras is then null.
     */
    public Camera getCurrCamera(int frame) {
        Camera c = null;
        for (int i = 0; i < cameras.length; i++) {
            c = cameras[i];
            if (c.inFrame(frame)) {
                return c;
            }
        }

        return null;
    }

    public void read(DataInputStream din, Movie movie)
            throws IOException {
        this.movie = movie;
        map = movie.map;
        // Each entry starts with a type byte: 1 builds a TrailerCamera and any other value builds
        // a FocusCamera. Each camera then reads its own fields.
        int size = din.readByte();
        this.cameras = new Camera[size];
        for (int i = 0; i < size; i++) {
            Camera cam;
            if (din.readByte() == 1) {
                cam = new TrailerCamera();
                cam.read(din, movie);
            } else {
                cam = new FocusCamera();
                cam.read(din, movie);
            }

            cameras[i] = cam;
        }
    }

    public void paint(Graphics g, int frame) {
        Camera c = getCurrCamera(frame);
        if (c != null) {
            Global.setFps((int) c.getFps(frame));

            int width = (c.width * Global.scrWidth) / 100;
            int height = (c.height * Global.scrHeight) / 100;
            Point pt = c.getLoc(frame);

            if (pt != null) {
                pt.translate(-width >> 1, -height >> 1);
                // Centres the clip: (240 - 120) >> 1 = 60 on each side.
                g.setClip((Global.scrWidth - width) >> 1, (Global.scrHeight - height) >> 1, width, height);
                if (movie.mode == Movie.WITH_MAP) {
                    // The layer sprites move from frame to frame, so the map's sprite lists are
                    // flagged for re-sorting before each paint.
                    map.needSortSpr = true;
                    map.needSortBottomSpr = true;
                    map.needSortTopSpr = true;
                    map.setMapOffset(pt.x, pt.y);
                    map.paint(g, 0, 0, false);
                } else {
                    // In NONE_MAP mode the layers are drawn directly, using the corner as their
                    // offset.
                    movie.drawLayer(g, pt.x, pt.y);
                }
            }
        }
    }

    public void release() {
        for (int i = 0; i < cameras.length; i++) {
            cameras[i] = null;
        }
        cameras = null;
    }
}
