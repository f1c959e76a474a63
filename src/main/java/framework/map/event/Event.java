/*
 * Holds one map trigger: a rectangle, a script name, an optional NPC and a type code that decides
 * how checkEvent fires it. checkEvent reads the main hero from the MapManager and, when the type's
 * condition holds, loads the named script with the NPC and the quick flag and registers it with
 * ScInterPreter. AUTO and MAP events then remove themselves from the current map's evtList, so
 * they fire once, while DRAMA, NPC and ITEM events stay in the list. setLoacation must run before
 * a DRAMA, MAP or ITEM check and before paint, since these read rect.
 */
package framework.map.event;

import framework.Global;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.script.ScInterPreter;
import framework.script.Script;
import framework.util.Rectangle;

import javax.microedition.lcdui.Graphics;

public class Event {
    public static final int DRAMA_EVENT = 0;
    public static final int AUTO_EVENT = 1;
    public static final int NPC_EVENT = 2;
    public static final int ITEM_EVENT = 3;
    public static final int MAP_EVENT = 4;
    public boolean passable;
    public String scriptName;
    public Rectangle rect;
    public int type;
    public Role npc;
    boolean isQuick;

    public String toString() {
        return "event[script=" + scriptName + " npc=" + npc.id + " rect=" + rect + " stype=" + type + "]";
    }

    public Event(boolean passable, Role npc) {
        this.passable = passable;
        this.npc = npc;
    }

    public void setLoacation(PMap curMap, int tx, int ty, int w, int h) {
        rect = new Rectangle(tx, ty, w, h);
    }

    public boolean checkEvent(MapManager manager) {
        Role hero = manager.getMainHero();
        PMap curMap = manager.map;
        // An AUTO event fires on its first check with no condition and removes itself, but this
        // branch still reaches the final return false.
        if (type == AUTO_EVENT) {
            Script sc = ScInterPreter.LoadScript(scriptName, npc, isQuick);
            ScInterPreter.regScript(sc);
            releaseEvent(curMap);
        } else if (type == DRAMA_EVENT) {
            // A DRAMA event fires only on a check where the hero has just changed tile and stands
            // inside rect; it is not released, so a later tile change inside rect fires it again.
            if (hero.notifyChangedTile) {
                if (rect.inside(hero.x, hero.y)) {
                    Script sc = ScInterPreter.LoadScript(scriptName, npc, isQuick);
                    ScInterPreter.regScript(sc);
                    return true;
                }
            }
        } else if (type == MAP_EVENT) {
            if (rect.inside(hero.x, hero.y)) {
                Script sc = ScInterPreter.LoadScript(scriptName, npc, isQuick);
                ScInterPreter.regScript(sc);
                releaseEvent(curMap);
                return true;
            }
        } else if (type == NPC_EVENT) {
            // An NPC event needs a visible NPC that is not the hero itself, the hero next to it,
            // and the fire key down.
            if (!npc.isVisible()) {
                return false;
            }
            if (hero.equals(npc)) {
                return false;
            }
            if (hero.closeTo(npc) && Global.Fire()) {
                // The NPC turns to face the hero before its script is registered.
                npc.setDirect(hero.getOppoDirect());

                Script sc = ScInterPreter.LoadScript(scriptName, npc, isQuick);
                ScInterPreter.regScript(sc);
                // Key state is reset after the press that started the script.
                Global.resetKeyState();
                return true;
            }
        } else if (type == ITEM_EVENT) {
            int tx = 0;
            int ty = 0;
            if (hero.getDirect() == 1) {
                ty--;
            } else if (hero.getDirect() == 0) {
                ty++;
            } else if (hero.getDirect() == 2) {
                tx--;
            } else if (hero.getDirect() == 3) {
                tx++;
            }
            // The target tile is the rect's top-left pixel position divided by PMap.tileWH; for
            // example, rect.x 48 with a tileWH of 16 gives tile column 3.
            if (hero.towards(rect.x / PMap.tileWH, rect.y / PMap.tileWH)) {
                if (Global.Fire()) {
                    Script sc = ScInterPreter.LoadScript(scriptName, npc, isQuick);
                    ScInterPreter.regScript(sc);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes this event from the map's event list; AUTO and MAP events call it right after
     * registering their script.
     */
    public synchronized void releaseEvent(PMap curMap) {
        curMap.evtList.removeElement(this);
    }

    public void setQuick(boolean quick) {
        isQuick = quick;
    }

    public void setEventStyle(MapManager manager, int eventStyle) {
        type = eventStyle;
    }

    /**
     * Outlines the trigger rect in blue, shifted by the map offset into screen coordinates.
     */
    public void paint(Graphics g, int mapOffX, int mapOffY) {
        g.setColor(0x0000ff);
        g.drawRect(rect.x - mapOffX, rect.y - mapOffY, rect.width, rect.height);
    }
}
