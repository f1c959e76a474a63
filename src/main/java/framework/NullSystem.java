package framework;

import framework.storage.DataBase;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A sub system that does nothing; it stands in before the first real one is set.
 */
public class NullSystem implements SubSys {

    public void init() {
    }

    public void logic() {
    }

    public void paint(Graphics g) {
    }

    public void clear() {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void save(DataBase dataBase) {
    }

    public void load(DataInputStream din) throws IOException {
    }
}
