/*
 * Keeps the active drops, adds each one to map layer 0 and ticks them, removing each from both the
 * map and the list once it is collected.
 */
package framework.user.item;

import framework.map.MapManager;

import java.util.Vector;

public class dropPropertyManager {

    private Vector dropProperties = new Vector(1, 1);

    public void addDropProperty(int id, int x, int y, byte delay) {
        // A negative id means no drop and is ignored.
        if (id < 0)
            return;
        dropProperty dp = new dropProperty(id, x, y, delay);

        MapManager.instance.map.insertSprite(dp, 0);
        dropProperties.addElement(dp);
    }

    public void logic() {
        for (int i = 0; i < dropProperties.size(); i++) {
            dropProperty dp = (dropProperty) dropProperties.elementAt(i);
            dp.logic();
            if (dp.isCanDisappear()) {
                MapManager.instance.map.removeSprite(dp, 0);
                // Stepping i back keeps the next element, which has shifted into this slot, from
                // being skipped.
                dropProperties.removeElementAt(i--);
            }
        }
    }

    public void resetDps() {
        // i returns to 0 after each removal, so element 0 is removed until the list is empty.
        for (int i = 0; dropProperties.size() > 0; i++) {
            ((dropProperty) dropProperties.elementAt(i)).clear();
            dropProperties.removeElementAt(i--);
        }
        dropProperties.removeAllElements();
    }

    public void clear() {
        for (int i = 0; dropProperties.size() > 0; i++) {
            ((dropProperty) dropProperties.elementAt(i)).clear();
            dropProperties.removeElementAt(i--);
        }
        dropProperties.removeAllElements();
        // The manager cannot be used after this, since the list is null.
        dropProperties = null;
    }
}
