package cat.game.main;

import android.view.KeyEvent;

import framework.Global;
import framework.SimpleGame;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * Starts the program as the manifest does and drives its loop tick by tick, without its thread.
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land")
public abstract class GameTest {
    protected ActivityController<GameMIDlet> controller;
    protected GameMIDlet midlet;
    protected SimpleGame game;

    @Before
    public void startProgram() {
        GameMIDlet.ownThread = false;
        // the game's statics outlive a program run within one test process
        Global.resetKeyState();
        Global.notify.removeAllElements();
        Global.notifing = false;
        Global.currNotify = null;
        Global.enableSound = false;
        Global.loaded = false;
        controller = Robolectric.buildActivity(GameMIDlet.class).setup();
        midlet = controller.get();
        game = SimpleGame.instance;
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++)
            midlet.canvas.tick();
    }

    /** Ticks until the condition holds, failing after max ticks. */
    protected void tickUntil(BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++)
            midlet.canvas.tick();
        assertTrue("condition not reached in " + max + " ticks", condition.getAsBoolean());
    }

    /** Presses and releases a key by its start-command name; each event takes one tick. */
    protected void press(String key) {
        int code = Start.keyCode(key);
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        ticks(2);
    }

    protected void tap(int x, int y) {
        Start.tap(midlet.canvas, x, y);
        ticks(2);
    }

    /** The game screen's pixel at x, y. */
    protected int pixel(int x, int y) {
        int[] rgb = new int[1];
        midlet.canvas.getScreen().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }
}
