package framework;

/**
 * What the game needs from the device it runs on: the screen's repaint and the end of the program.
 */
public interface Platform {
    /** Asks for the screen to be painted. */
    public void repaint();

    /** Paints a pending repaint before it returns. */
    public void serviceRepaints();

    /** Ends the program. */
    public void exit();
}
