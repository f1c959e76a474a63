package cat.game.main;

import android.app.Activity;

import framework.Engine;
import framework.Platform;
import framework.Sys;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's screen and loop: one logic() and one paint every Sys.INTERVAL ms. Key and pointer
 * events are queued as they come and handed to the game between ticks, one a tick, so a press
 * and its release never fall into the same tick.
 */
public class GameCanvas extends Canvas implements Platform, Runnable {
    private static final int KEY_PRESSED = 0, KEY_RELEASED = 1, POINTER_PRESSED = 2,
            POINTER_RELEASED = 3, POINTER_DRAGGED = 4;

    public final Engine engine;
    private final Activity activity;
    private final Vector events = new Vector();
    private volatile boolean running;
    private Thread thread;

    public GameCanvas(Activity activity, Engine engine) {
        super(activity);
        this.activity = activity;
        this.engine = engine;
        engine.setPlatform(this);
    }

    /** The game screen as last painted. */
    public Image getScreen() {
        return screen;
    }

    /** Starts the loop thread. */
    public void start() {
        running = true;
        thread = new Thread(this, "game");
        thread.start();
    }

    /** Ends the loop; the thread finishes its tick and stops. */
    public void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            if (!engine.isPaused())
                tick();
            long wait = Sys.INTERVAL - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    /** One frame: the next queued event, the game's logic, then its paint. */
    public void tick() {
        int[] event = null;
        synchronized (events) {
            if (!events.isEmpty()) {
                event = (int[]) events.elementAt(0);
                events.removeElementAt(0);
            }
        }
        if (event != null)
            handOn(event);
        engine.logic();
        repaint();
        serviceRepaints();
    }

    private void handOn(int[] event) {
        switch (event[0]) {
        case KEY_PRESSED:
            engine.keyPressed(event[1]);
            break;
        case KEY_RELEASED:
            engine.keyReleased(event[1]);
            break;
        case POINTER_PRESSED:
            engine.pointerPressed(event[1], event[2]);
            break;
        case POINTER_RELEASED:
            engine.pointerReleased(event[1], event[2]);
            break;
        case POINTER_DRAGGED:
            engine.pointerDragged(event[1], event[2]);
            break;
        }
    }

    private void queue(int type, int a, int b) {
        synchronized (events) {
            events.addElement(new int[] { type, a, b });
        }
    }

    protected void paint(Graphics g) {
        engine.paint(g);
    }

    protected void keyPressed(int keyCode) {
        queue(KEY_PRESSED, keyCode, 0);
    }

    protected void keyReleased(int keyCode) {
        queue(KEY_RELEASED, keyCode, 0);
    }

    protected void pointerPressed(int x, int y) {
        queue(POINTER_PRESSED, x, y);
    }

    protected void pointerReleased(int x, int y) {
        queue(POINTER_RELEASED, x, y);
    }

    protected void pointerDragged(int x, int y) {
        queue(POINTER_DRAGGED, x, y);
    }

    public void exit() {
        running = false;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.finish();
            }
        });
    }
}
