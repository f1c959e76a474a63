// Stand-in for the J2ME (MMAPI) interface javax.microedition.media.Player, running on Android.
// It stands in for the sound device: it plays nothing, but moves through the MIDP states and
// keeps its loop count, so a caller can see what the device was asked to do.
package javax.microedition.media;

public class Player {
    public static final int CLOSED = 0;
    public static final int UNREALIZED = 100;
    public static final int REALIZED = 200;
    public static final int PREFETCHED = 300;
    public static final int STARTED = 400;

    private int state = UNREALIZED;
    private int loopCount = 1;

    Player() {
    }

    /** UNREALIZED -> REALIZED; no effect in a later state. */
    public void realize() throws MediaException {
        checkClosed();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    /** UNREALIZED or REALIZED -> PREFETCHED; no effect when PREFETCHED or STARTED. */
    public void prefetch() throws MediaException {
        checkClosed();
        if (state == UNREALIZED || state == REALIZED) {
            state = PREFETCHED;
        }
    }

    /** -1 loops for ever; 0 is not allowed; not while STARTED. */
    public void setLoopCount(int count) {
        checkClosed();
        if (state == STARTED) {
            throw new IllegalStateException("player is started");
        }
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = count;
    }

    public int getLoopCount() {
        return loopCount;
    }

    /** Prefetches if needed, then STARTED. */
    public void start() throws MediaException {
        checkClosed();
        if (state != STARTED) {
            prefetch();
            state = STARTED;
        }
    }

    /** STARTED -> PREFETCHED; no effect in another state. */
    public void stop() throws MediaException {
        checkClosed();
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    /** CLOSED for good; closing again does nothing. */
    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    private void checkClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("player is closed");
        }
    }
}
