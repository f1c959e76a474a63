// Stand-in for the J2ME (MIDP) class javax.microedition.lcdui.Canvas, running on Android: an
// android.view.View that shows the game's 480x320 screen scaled to the view. The game paints
// into the back buffer `screen` (repaint, then serviceRepaints on the game's thread); Android
// keys and touches come in as MIDP key codes and screen coordinates.
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public abstract class Canvas extends View {
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;

    private static final int SCREEN_WIDTH = 480;
    private static final int SCREEN_HEIGHT = 320;

    /** The game's 480x320 back buffer; paint draws into it, onDraw shows it. */
    protected final Image screen = Image.createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
    private boolean paintPending;
    private final Paint scalePaint = new Paint();
    private final Rect viewRect = new Rect();

    public Canvas(Context context) {
        super(context);
        scalePaint.setFilterBitmap(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Paints a frame into screen; g is fresh: translation 0,0 and the full screen as clip. */
    protected abstract void paint(Graphics g);

    /** Asks for a paint: serviceRepaints runs it; the view is invalidated to show it. */
    public void repaint() {
        synchronized (screen) {
            paintPending = true;
        }
        postInvalidate();
    }

    /** Runs a pending paint now on the calling thread, then has the view show the new frame. */
    public void serviceRepaints() {
        synchronized (screen) {
            if (!paintPending) {
                return;
            }
            paintPending = false;
            paint(screen.getGraphics());
        }
        postInvalidate();
    }

    /** Shows screen stretched over the whole view; never a half-painted frame. */
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        synchronized (screen) {
            viewRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(screen.bitmap, null, viewRect, scalePaint);
        }
    }

    /** Called with the MIDP code of a pressed key. */
    protected void keyPressed(int keyCode) {
    }

    /** Called with the MIDP code of a released key. */
    protected void keyReleased(int keyCode) {
    }

    /** Called with the screen point where a touch starts. */
    protected void pointerPressed(int x, int y) {
    }

    /** Called with the screen point a touch moves to. */
    protected void pointerDragged(int x, int y) {
    }

    /** Called with the screen point where a touch ends. */
    protected void pointerReleased(int x, int y) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = midpKey(keyCode);
        if (key == 0) {
            return super.onKeyDown(keyCode, event);
        }
        // held keys repeat on Android; MIDP tells a press once
        if (event.getRepeatCount() == 0) {
            keyPressed(key);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int key = midpKey(keyCode);
        if (key == 0) {
            return super.onKeyUp(keyCode, event);
        }
        keyReleased(key);
        return true;
    }

    /** The MIDP code of an Android key, 0 for a key MIDP has no code for. */
    private static int midpKey(int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            return -1;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return -2;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return -3;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return -4;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            return -5;
        case KeyEvent.KEYCODE_SOFT_LEFT:
        case KeyEvent.KEYCODE_MENU:
            return -6;
        case KeyEvent.KEYCODE_SOFT_RIGHT:
        case KeyEvent.KEYCODE_BACK:
            return -7;
        case KeyEvent.KEYCODE_STAR:
            return 42;
        case KeyEvent.KEYCODE_POUND:
            return 35;
        default:
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                return KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
            }
            return 0;
        }
    }

    /** Touches, mapped from view coordinates to the 480x320 screen. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) (event.getX() * SCREEN_WIDTH / getWidth());
        int y = (int) (event.getY() * SCREEN_HEIGHT / getHeight());
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            pointerPressed(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            pointerDragged(x, y);
            break;
        case MotionEvent.ACTION_UP:
            pointerReleased(x, y);
            break;
        default:
            return super.onTouchEvent(event);
        }
        return true;
    }
}
