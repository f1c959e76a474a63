/*
 * A game subsystem that plays a scripted scene. read loads a .scene file into layers, event
 * keyframes and cameras. start switches the game to the movie, and logic then advances one frame
 * per tick, firing that frame's events, while paint draws through the active camera. Once
 * currFrame reaches time, nextFrame calls stop, which hands control back to the map subsystem. A
 * scene plays either on a map, with its layers inserted as map sprites at three levels, or without
 * one, with its layers drawn directly. If the scene names a map other than the loaded one, a
 * separate map is built and newMap changes how start and stop switch.
 */
package framework.trailer;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.Sys;
import framework.map.perspective.PMap;
import framework.storage.DataBase;
import framework.trailer.keyFrame.Dialog;
import framework.trailer.keyFrame.Effect;
import framework.trailer.keyFrame.SpecialFrame;
import framework.util.CatLog;
import framework.util.Point;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Movie implements SubSys {

    public static final int NONE_MAP = 0;
    public static final int WITH_MAP = 1;
    /**
     * Either the game's current map, shared with it, or a separate map loaded by read.
     */
    public PMap map;
    public Layer[] layers;
    public Layer[] layers_bottom;
    public Layer[] layers_normal;
    public Layer[] layers_top;
    public int mode;
    public SpecialFrame[] keyframes;
    public CameraList camera;
    public int currFrame;
    /**
     * Last frame index; playback covers frames 0 through time inclusive.
     */
    public int time;
    /**
     * True only when read loaded a separate map; it selects the switching path in start and stop.
     */
    public boolean newMap;
    public boolean playing;
    public SimpleGame game;
    /**
     * The game's frame duration before the cameras set theirs; stop() puts it back.
     */
    private int interval;

    public Movie(SimpleGame game) {
        this.game = game;
    }

    public void init() {
    }

    public void paint(Graphics g) {
        // Blanks the whole screen so that the area outside the camera viewport stays filled.
        g.setColor(0xff000000);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        if (camera != null) {
            camera.paint(g, currFrame);
            // The text box and notices drawn after the movie use the whole screen.
            g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
        }
    }

    /**
     * Bottom, normal, then top, so each later group is drawn over the earlier ones.
     */
    public void drawLayer(Graphics g, int offx, int offy) {
        for (int i = 0; i < layers_bottom.length; i++) {
            layers_bottom[i].paint(g, offx, offy);
        }

        for (int i = 0; i < layers_normal.length; i++) {
            layers_normal[i].paint(g, offx, offy);
        }

        for (int i = 0; i < layers_top.length; i++) {
            layers_top[i].paint(g, offx, offy);
        }
    }

    public void clear() {
        if (layers_normal != null) {
            // Layers were inserted into the map only in WITH_MAP mode; stop() takes them off and
            // drops the map.
            if (mode == WITH_MAP && map != null) {
                map.removeSprites(layers_bottom, PMap.LEVEL_BOTTOM);
                map.removeSprites(layers_normal, PMap.LEVEL_NORMAL);
                map.removeSprites(layers_top, PMap.LEVEL_TOP);
            }
        }

        layers_bottom = null;
        layers_normal = null;
        layers_top = null;

        if (keyframes != null) {
            for (int i = 0; i < keyframes.length; i++) {
                keyframes[i] = null;
            }
            keyframes = null;
        }

        if (camera != null) {
            camera.release();
        }
        camera = null;
    }

    /**
     * Requires a successful read, since camera is null otherwise.
     */
    public Point getCameraLoc() {
        return camera.getLoc(currFrame);
    }

    /**
     * Stream layout: time as a short, map name, layer count byte, layers, event count byte, then
     * each event as a type byte and its data, then the camera list. Any exception is logged and
     * reading stops, which leaves fields partly set.
     */
    public void read(String file) {
        if (!file.endsWith(".scene")) {
            file += ".scene";
        }

        try {
            DataInputStream din = Tool.getDataInputStream("/rpg/scene/" + file);
            time = din.readShort();

            String mapName = din.readUTF();
            // An empty name selects NONE_MAP.
            if (mapName.equals("")) {
                mode = NONE_MAP;
                newMap = false;
            } else {
                mode = WITH_MAP;
                if (!mapName.endsWith(".map")) {
                    mapName += ".map";
                }

                // The name is compared after adding .map, so a scene on the map already loaded
                // reuses it instead of loading it again.
                if (game.mm.map.mapName.equals(mapName)) {
                    map = game.mm.map;
                    newMap = false;
                } else {
                    map = new PMap(game.mm);
                    map.loadMap(mapName, 0, 0, true, false);
                    newMap = true;
                }
            }

            int layerSum = din.readByte();
            Layer[] tempLayers = new Layer[layerSum];

            // The first pass counts layers per level so that the arrays can be sized; the second
            // pass fills them.
            int top = 0;
            int normal = 0;
            int bottom = 0;
            for (int i = 0; i < layerSum; i++) {
                Layer layer = new Layer(i, this);
                layer.read(din);
                tempLayers[i] = layer;
                if (layer.layer == 0) {
                    bottom++;
                } else if (layer.layer == 1) {
                    normal++;
                } else {
                    top++;
                }
            }

            // layers keeps stream order, so a FocusCamera's layer index matches the file.
            layers = tempLayers;

            layers_normal = new Layer[normal];
            layers_bottom = new Layer[bottom];
            layers_top = new Layer[top];
            normal = 0;
            bottom = 0;
            top = 0;

            for (int i = 0; i < layerSum; i++) {
                if (tempLayers[i].layer == 1) {
                    layers_normal[normal] = tempLayers[i];
                    normal++;
                } else if (tempLayers[i].layer == 0) {
                    layers_bottom[bottom] = tempLayers[i];
                    bottom++;
                } else {
                    layers_top[top] = tempLayers[i];
                    top++;
                }
            }

            if (mode == WITH_MAP) {
                map.insertSprites(layers_bottom, PMap.LEVEL_BOTTOM);
                map.insertSprites(layers_normal, PMap.LEVEL_NORMAL);
                map.insertSprites(layers_top, PMap.LEVEL_TOP);
            }

            int frameSum = din.readByte();
            keyframes = new SpecialFrame[frameSum];
            for (int i = 0; i < frameSum; i++) {
                SpecialFrame kf = null;

                // Event type 0 is a Dialog and 1 is an Effect. Any other value leaves a null
                // entry, which logic skips.
                switch (din.readByte()) {
                    case 0:
                        kf = new Dialog();
                        kf.read(din);
                        break;
                    case 1:
                        kf = new Effect();
                        kf.read(din);
                        break;

                }

                keyframes[i] = kf;
            }

            // Cameras are read last because FocusCamera looks up entries in layers.
            camera = new CameraList();
            camera.read(din, this);
            din.close();
        } catch (Exception e) {
            CatLog.printError(e);
        }
    }

    public void start() {
        playing = true;
        currFrame = 0;
        // Saved before the cameras change the frame rate, so that stop can put it back.
        interval = Sys.INTERVAL;
        if (newMap) {
            game.setCurrSys(game.movie, 0, true, true, true);
        } else {
            // The map stays loaded: the movie plays over it and stop() returns to it without init.
            game.setCurrSys(game.movie, -1, false, true, false);
        }
    }

    public void stop() {
        playing = false;
        Global.setFrameDuration(interval);
        if (newMap) {
            // The game map is reloaded and control returns to it; clear() takes the layers off the
            // scene's own map, which is dropped after that.
            game.mm.map.reload();
            game.setCurrSys(game.mm, 0, true, true, true);
            map.release();
            map = null;
        } else {
            // The layers were inserted into the game's own map, so they are taken off it and the
            // map is flagged for sorting before control returns.
            if (mode == WITH_MAP) {
                map.needSortSpr = true;
                map.removeSprites(layers_bottom, PMap.LEVEL_BOTTOM);
                map.removeSprites(layers_normal, PMap.LEVEL_NORMAL);
                map.removeSprites(layers_top, PMap.LEVEL_TOP);
                map = null;
            }
            game.setCurrSys(game.mm, -1, false, false, false);
        }
    }

    /**
     * With time 100, frames 0 through 100 are played; the call made while currFrame is 100 stops
     * the movie.
     */
    public void nextFrame() {
        if (currFrame < time) {
            currFrame++;
        } else {
            stop();
        }
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    public void logic() {
        // While a text box is active the frame does not advance, so a dialog holds the movie in
        // place. Every event whose frame equals currFrame fires, in array order.
        if (playing && !Global.isTextBoxActive) {
            if (keyframes != null) {
                for (int i = 0; i < keyframes.length; i++) {
                    if (keyframes[i] != null && keyframes[i].frame == currFrame) {
                        keyframes[i].execute();
                    }
                }
            }

            nextFrame();
        }
    }

    public void load(DataInputStream din) throws IOException {
    }

    public void save(DataBase dataBase) {
    }
}
