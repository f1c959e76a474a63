package cat.game.main;

import android.os.Bundle;

import framework.Debugger;
import framework.SimpleGame;

import javax.microedition.midlet.MIDlet;

/**
 * The program's start: shows the game's canvas, creates the game and runs its loop on its own
 * thread. Pause and resume follow the activity.
 */
public class GameMIDlet extends MIDlet {
    /**
     * With false the loop thread is not started and whoever drives the game calls
     * GameCanvas.tick() itself (tests do, without sleeping on the clock).
     */
    public static boolean ownThread = true;

    public GameCanvas canvas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canvas = new GameCanvas(this, new SimpleGame());
        setContentView(canvas);
        canvas.requestFocus();
        Debugger.debugProperty();
        if (ownThread)
            canvas.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canvas.engine.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canvas.engine.isPaused())
            canvas.engine.resume();
    }

    @Override
    protected void onDestroy() {
        canvas.stop();
        super.onDestroy();
    }
}
