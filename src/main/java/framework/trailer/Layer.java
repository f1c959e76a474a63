/*
 * A timed movie sprite that is active from start to end, moves along keyframes by linear
 * interpolation, and draws the animation action chosen by its keyframes. The Movie's currFrame
 * drives paint and inScreen. Each of them takes the position, action and elapsed action time for
 * that frame and picks an animation frame, drawn relative to the map view. getLoc also copies the
 * position into the inherited x and y. read loads the keyframes and the animation; clear drops the
 * player and reload rebuilds it from the stored name.
 */
package framework.trailer;

import framework.animation.Frame;
import framework.animation.Playerr;
import framework.map.sprite.Block;
import framework.util.Point;
import framework.util.Rectangle;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Layer extends Block {

    private Playerr player;
    private String animName;
    public int start;
    public int end;
    public KeyFrame[] keyframes;
    public int layer;
    public boolean selected;
    public int id;
    private Movie movie;

    public Layer(int id, Movie movie) {
        this.movie = movie;
        this.id = id;
    }

    @Override
    public void paint(Graphics g, int offx, int offy) {
        // Outside the start to end range nothing is drawn.
        if (inFrame(movie.currFrame)) {
            Point pt = getLoc(movie.currFrame);
            int actionNo = getActionNo(movie.currFrame);
            int duration = getFrameDuration(movie.currFrame);
            Frame frame = player.getAction(actionNo).getFrame(duration);
            frame.paintFrame(g, pt.x - movie.map.viewX, pt.y - movie.map.viewY);
        }
    }

    /**
     * Returns the action of the keyframe just before the first keyframe lying beyond the frame.
     * With keyframes at 0, 10 and 20 and frame 15, that is the action of the keyframe at 10. When
     * no keyframe lies beyond the frame, it returns 0.
     */
    private int getActionNo(int frame) {
        for (int i = 1; i < keyframes.length; i++) {
            if (keyframes[i].frameId > frame) {
                return keyframes[i - 1].actionId;
            }
        }

        return 0;
    }

    /**
     * Frames elapsed since the current action began, counting back over
     * preceding keyframes that share the same action.
     */
    private int getFrameDuration(int frame) {
        KeyFrame currKf = null;
        KeyFrame startKf = null;
        // Trace with keyframes at 0 (action A), 10 (A) and 20 (B) and frame 15: the current
        // keyframe is the one at 10, with duration 5. Walking back finds no other action, so the
        // start is the keyframe at 0. The result is 5 + 10 = 15.
        int index = -1;
        int duration = 0;
        for (int i = 0; i < keyframes.length; i++) {
            KeyFrame kf = keyframes[i];
            if (kf.frameId > frame) {
                currKf = keyframes[i - 1];
                index = i - 1;
                duration = frame - currKf.frameId;
                break;
            } else if (kf.frameId == frame) {
                currKf = kf;
                index = i;
                duration = 0;
                break;
            }
        }

        int addition;
        if (currKf != null) {
            // Walks backwards until the action changes. The keyframe after that change is where
            // the current action began.
            for (int i = index - 1; i > -1; i--) {
                KeyFrame kf = keyframes[i];
                if (kf.actionId != currKf.actionId) {
                    startKf = keyframes[i + 1];
                    break;
                }
            }
            if (startKf == null) {
                startKf = keyframes[0];
            }
            addition = currKf.frameId - startKf.frameId;
            return duration + addition;
        }

        // A frame past the last keyframe has no current keyframe and gives -1.
        return -1;
    }

    public boolean inFrame(int frame) {
        return frame >= start && frame <= end;
    }

    /**
     * Interpolates between the first keyframe at or after the frame and its predecessor. With the
     * predecessor at frame 10 (x 0) and the next at frame 20 (x 100), frame 15 gives 0 + 100 * 5 /
     * 10 = 50. Multiplying before dividing keeps precision; integer division truncates.
     */
    public Point getLoc(int frame) {
        Point pt = null;
        for (int i = 1; i < keyframes.length; i++) {
            KeyFrame kf = keyframes[i];
            KeyFrame preKf = keyframes[i - 1];
            if (kf.frameId < frame) {
                continue;
            }
            int xLen = kf.position.x - preKf.position.x;
            int yLen = kf.position.y - preKf.position.y;
            int lastFrame = kf.frameId - preKf.frameId;
            int inFrame = frame - preKf.frameId;
            pt = new Point(preKf.position.x
                    + (xLen * inFrame / lastFrame),
                    preKf.position.y
                    + (yLen * inFrame / lastFrame));
            break;
        }

        // When no keyframe lies at or after the frame, or there are fewer than two keyframes, a
        // fixed point far from the origin is used.
        if (pt == null) {
            pt = new Point(-10000, -10000);
        }
        // Keeps the inherited x and y in step with the returned point.
        x = pt.x;
        y = pt.y;
        return pt;
    }

    /**
     * Stream order: a level byte (Movie.read treats 0 as bottom, 1 as normal and anything else as
     * top), start and end shorts, a keyframe count short, the keyframes, then the animation name.
     */
    public void read(DataInputStream din) throws IOException {
        layer = din.readByte();
        start = din.readShort();
        end = din.readShort();
        int keyFrameLen = din.readShort();
        keyframes = new KeyFrame[keyFrameLen];
        for (int i = 0; i < keyFrameLen; i++) {
            KeyFrame kf = new KeyFrame();
            kf.read(din);
            keyframes[i] = kf;
        }

        animName = din.readUTF();
        player = new Playerr("/rpg/sprite/" + animName);
    }

    @Override
    public void reload() {
        player = new Playerr("/rpg/sprite/" + animName);
    }

    @Override
    public void clear() {
        if (player != null) {
            player.clear();
        }
        player = null;
    }

    /**
     * Covers frames 5 to 20 as 15, although inFrame is true for 16 frames.
     */
    public int getTotalLastFrame() {
        return end - start;
    }

    public int getStartFrame() {
        return start;
    }

    public int getEndFrame() {
        return end;
    }

    /**
     * Moves the current animation frame's rectangle to the layer position and tests it against the
     * view. Rectangles that only touch the view edge still count as on screen.
     */
    @Override
    public boolean inScreen(int viewX, int viewY, int scrWidth, int scrHeight) {
        Point pt = getLoc(movie.currFrame);
        int actionNo = getActionNo(movie.currFrame);
        int duration = getFrameDuration(movie.currFrame);
        Frame frame = player.getAction(actionNo).getFrame(duration);
        Rectangle rect = frame.getRectangle();
        rect.translate(pt);

        return !(rect.x + rect.width < viewX
                || rect.x > viewX + scrWidth
                || rect.y + rect.height < viewY
                || rect.y > viewY + scrHeight);
    }
}
