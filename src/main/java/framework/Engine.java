package framework;

import javax.microedition.lcdui.Graphics;

/**
 * The game as its start drives it: one logic() and one paint per frame, key and pointer events
 * between frames, pause and resume with the program.
 */
public interface Engine {
    public void setPlatform(Platform platform);

    public void logic();

    public void paint(Graphics g);

    public void keyPressed(int key);

    public void keyReleased(int key);

    public void pointerPressed(int x, int y);

    public void pointerReleased(int x, int y);

    public void pointerDragged(int x, int y);

    public void pause();

    public void resume();

    public boolean isPaused();
}
