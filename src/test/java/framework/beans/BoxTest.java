/*
 * Plays the two boxes of Map01 and checks what opening one gives, the BoxNotify that names the
 * gains, and that the open state survives a change of map. The first test opens box 0 with FIRE
 * from the neighbouring tile and compares the notice's private fields, read through field, with
 * the item and money counts. The second test calls open() on box 1 directly, switching its type
 * and roll chances between calls.
 */
package framework.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.Global;
import framework.map.sprite.Role;
import framework.notifier.BoxNotify;
import framework.notifier.InfoNotify;
import framework.script.ScFuncLib;
import framework.user.player.Hero;
import framework.user.player.HeroPreperty;

import java.lang.reflect.Field;

import org.junit.Test;

/** The boxes of Map01 (data: rpgdata content/defs.py BOXES): (6,4) 小红药 and money, (12,8). */
public class BoxTest extends GameTest {
    /**
     * Only fields declared on the object's own class are searched, so a field inherited from a
     * superclass would not be found here.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }


    @Test
    public void boxGivesAndNamesItsContentsThenSaysItIsOpenAlsoAfterAnotherMap() throws Exception {
        newGameOn("Map01", 34, 16, 4);
        HeroPreperty hp = ((Hero) game.mm.getMainHero()).getHeroPreperty();
        Box box = Global.boxList[0];
        // The hero stands on the tile above the box at (6,4), so FIRE reaches it.
        fireOn(6, 3, 0);
        assertTrue(box.isOpen);
        assertEquals(Box.OPEN, box.aniNo);
        int potions = Global.itemList[120].getValue(), money = hp.getMoney();
        // The amounts are rolled within ranges, so only their bounds are checked: 1..2 potions and
        // 10..30 money.
        assertTrue(potions >= 1 && potions <= 2 && money >= 10 && money <= 30);
        tickUntil(() -> Global.currNotify instanceof BoxNotify, 5);
        assertArrayEquals(new String[] { "小红药", "金钱" }, (String[]) field(Global.currNotify, "names"));
        // The sums line up with names by position: the potion count first, then the money.
        assertArrayEquals(new Integer[] { potions, money }, (Integer[]) field(Global.currNotify, "sums"));
        press("FIRE");
        assertFalse(Global.notifing);

        // FIRE on it again: it says it is open and gives nothing
        fireOn(6, 3, 0);
        tickUntil(() -> Global.currNotify instanceof InfoNotify, 5);
        assertEquals("箱子是开着的", field(Global.currNotify, "info"));
        answerUntilFree();
        // Unchanged counts show that a second FIRE on an open box gives nothing.
        assertEquals(potions, Global.itemList[120].getValue());
        assertEquals(money, hp.getMoney());

        // to Map02 and back: the same box stands there, still open
        ScFuncLib.loadMap(game, "Map02", 4, 15);
        ticks(40);
        answerUntilFree();
        ScFuncLib.loadMap(game, "Map01", 34, 16);
        ticks(40);
        answerUntilFree();
        Role found = null;
        // The role list is linked through next, and the last role found on tile (6,4) is kept.
        for (Role r = game.mm.map.roleList.start; r != null; r = r.next)
            if (r.xTile == 6 && r.yTile == 4)
                found = r;
        // assertSame shows Map01 reuses the same Box object after the reload rather than building
        // a new one.
        assertSame(box, found);
        fireOn(6, 3, 0);
        tickUntil(() -> Global.currNotify instanceof InfoNotify, 5);
        assertEquals(potions, Global.itemList[120].getValue());
        assertEquals(Box.OPEN, box.aniNo);
    }

    @Test
    public void payBoxStaysShutMonsterBoxGivesSilentlyMissedRollsAreNotNamed() throws Exception {
        newGameOn("Map01", 34, 16, 5);
        HeroPreperty hp = ((Hero) game.mm.getMainHero()).getHeroPreperty();
        Box box = Global.boxList[1];      // 小蓝药 1..2, 破损拳套 1, money 0..20
        // Every entry's chance is pushed above 100 so each roll is taken; the counts asserted
        // below depend on every entry being given.
        for (Box.BoxGet g : box.boxGet)
            g.prob = 101;
        box.type = Box.PAY_ITEM;
        box.open();
        // A PAY_ITEM box opened this way stays shut and hands out nothing, so item 125 is still 0.
        assertFalse(box.isOpen);
        assertEquals(0, Global.itemList[125].getValue());

        box.type = Box.FREE_MONSTER;
        box.open();
        assertTrue(box.isOpen);
        assertTrue(Global.itemList[125].getValue() >= 1 && Global.itemList[125].getValue() <= 2);
        assertEquals(1, Global.itemList[0].getValue());
        // FREE_MONSTER gives its contents but queues no notice at all.
        assertEquals(0, Global.notify.size());

        // a roll that misses gives nothing and is not named; a money roll of 0 adds no line
        int blue = Global.itemList[125].getValue(), money = hp.getMoney();
        // Resetting the state lets the same box be opened a third time.
        box.setBoxState(false);
        box.type = Box.FREE_ITEM;
        // With chance 0 the blue potion is never given. With both money bounds at 0 the money roll
        // is 0, which adds no line to the notice.
        box.boxGet[0].prob = 0;
        box.money = box.money2 = 0;
        box.open();
        BoxNotify notice = (BoxNotify) Global.notify.lastElement();
        assertArrayEquals(new String[] { "破损拳套" }, (String[]) field(notice, "names"));
        assertArrayEquals(new Integer[] { 1 }, (Integer[]) field(notice, "sums"));
        assertEquals(blue, Global.itemList[125].getValue());
        // The glove's count goes from 1 to 2, so only the entry that hit was given again.
        assertEquals(2, Global.itemList[0].getValue());
        assertEquals(money, hp.getMoney());
    }
}
