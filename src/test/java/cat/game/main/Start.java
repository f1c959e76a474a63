package cat.game.main;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the program with Robolectric as its host, the game loop on its own
 * thread, and the steps given in -Dsteps: key names (UP DOWN LEFT RIGHT FIRE SOFT_LEFT SOFT_RIGHT
 * NUM0..NUM9 STAR POUND; NAME:ms holds the key for ms), TAP x y (a point of the 480x320 game
 * screen), WAIT ms, SHOT.
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        GameMIDlet game = Robolectric.buildActivity(GameMIDlet.class).setup().get();
        String[] steps = System.getProperty("steps", "").trim().split("\\s+");
        int shots = 0;
        for (int i = 0; i < steps.length && !game.isFinishing(); i++) {
            String step = steps[i];
            if (step.isEmpty())
                continue;
            if (step.equals("WAIT")) {
                idle(Long.parseLong(steps[++i]));
            } else if (step.equals("TAP")) {
                tap(game.canvas, Integer.parseInt(steps[++i]), Integer.parseInt(steps[++i]));
            } else if (step.equals("SHOT")) {
                System.out.println("SHOT " + shot(game.canvas, ++shots));
            } else {
                // NAME presses and releases a key; NAME:ms holds it down for ms first
                String[] hold = step.split(":");
                int code = keyCode(hold[0]);
                game.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                if (hold.length > 1)
                    idle(Long.parseLong(hold[1]));
                game.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
            idle(0);
        }
        idle(0);
        System.out.println(game.isFinishing() ? "program ended" : "steps done");
        game.canvas.stop();
    }

    /** Lets the main thread run its posted work for ms milliseconds while the game runs. */
    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    static int keyCode(String name) {
        if (name.startsWith("NUM"))
            return KeyEvent.KEYCODE_0 + Integer.parseInt(name.substring(3));
        switch (name) {
        case "UP": return KeyEvent.KEYCODE_DPAD_UP;
        case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
        case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
        case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
        case "FIRE": return KeyEvent.KEYCODE_DPAD_CENTER;
        case "SOFT_LEFT": return KeyEvent.KEYCODE_SOFT_LEFT;
        case "SOFT_RIGHT": return KeyEvent.KEYCODE_SOFT_RIGHT;
        case "STAR": return KeyEvent.KEYCODE_STAR;
        case "POUND": return KeyEvent.KEYCODE_POUND;
        }
        throw new IllegalArgumentException("unknown step " + name);
    }

    /** Touches the view at the point of the game screen x, y. */
    static void tap(GameCanvas canvas, int x, int y) {
        float vx = x * canvas.getWidth() / 480f, vy = y * canvas.getHeight() / 320f;
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, vy, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, vx, vy, 0));
    }

    /** Writes the game screen as target/shot-N.png and returns its path. */
    static String shot(GameCanvas canvas, int n) throws Exception {
        Image screen = canvas.getScreen();
        int w = screen.getWidth(), h = screen.getHeight();
        int[] rgb = new int[w * h];
        synchronized (screen) {
            screen.getRGB(rgb, 0, w, 0, 0, w, h);
        }
        File file = new File("target/shot-" + n + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(rgb, w, h, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
