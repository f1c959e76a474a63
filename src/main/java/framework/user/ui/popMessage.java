/*
 * A one-line notice, optionally preceded by an item icon, that rises one pixel per logic tick from
 * near the bottom of the screen. It ends after maxTime is passed. popMessageManager calls
 * logicPopMessage and passes each notice its stacking index when drawing.
 */
package framework.user.ui;

import framework.Global;
import framework.map.MapManager;
import framework.user.item.EquipItem;
import framework.util.Painter;

import javax.microedition.lcdui.Graphics;

public class popMessage {

    private static final int maxTime = 30;
    private int time;
    private String msg;
    private int x, y;

    private boolean isEnd;
    private int id;

    public popMessage(String msg, int id) {
        this.msg = msg;
        x = 10;
        y = Global.scrHeight - 20;
        isEnd = false;
        this.id = id;
    }

    /**
     * index lifts the line by fontHeight + 2 per step. A negative id draws plain text; otherwise
     * id selects the EquipItem.datas entry that gives the icon and the name styling.
     */
    public void drawPopMessage(Graphics g, int index) {
        if (!isEnd) {
            if (id >= 0) {
                // item icon taken from a sheet of 7 icons per row
                g.setClip(x, y - time - (Global.fontHeight + 2) * index - MapManager.instance.ui.iiSize,
                        MapManager.instance.ui.iiSize, MapManager.instance.ui.iiSize);
                // Example: iconIndex 9 is column 2, row 1, so the sheet is drawn two icons left
                // and one icon up from the clip.
                g.drawImage(MapManager.instance.ui.itemIcons,
                        x - (EquipItem.datas[id].iconIndex % 7 * MapManager.instance.ui.iiSize),
                        y - time - MapManager.instance.ui.iiSize - (Global.fontHeight + 2) * index
                        - (EquipItem.datas[id].iconIndex / 7 * MapManager.instance.ui.iiSize),
                        20);
                g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
                Painter.drawItemNameString(g, msg, x + MapManager.instance.ui.iiSize + 2,
                        y - time - (Global.fontHeight + 2) * index, 36, id);
            } else {
                // Anchor 36 is BOTTOM|LEFT, so the computed y is the lower edge of the text.
                Painter.drawString(g, msg, x, y - time - (Global.fontHeight + 2) * index, 36, 12518580, 16777215);
            }
        }
    }

    public void logicPopMessage() {
        if (!isEnd) {
            time++;
            // The notice ends once time passes 30, that is after 31 ticks and 31 pixels of rise.
            if (time > maxTime) {
                isEnd = true;
            }
        }
    }

    public boolean isPopEnd() {
        return isEnd;
    }
}
