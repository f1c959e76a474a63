package framework;

import framework.storage.Saveable;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game (cover, map, movie). SimpleGame runs the current one: init when it is
 * entered, logic and paint every tick, clear when it is left.
 */
public interface SubSys extends Saveable {
    public void init();

    public void logic();

    public void paint(Graphics g);

    public void clear();

    public void pointerPressed(int x, int y);

    public void pointerReleased(int x, int y);

    public void pointerDragged(int x, int y);
}
