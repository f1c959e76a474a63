package framework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cat.game.main.GameTest;

import framework.Global;
import framework.SimpleGame;
import framework.beans.Box;
import framework.cover.CoverManager;
import framework.map.event.Event;
import framework.map.perspective.PMap;
import framework.map.sprite.AnimatedBlock;
import framework.map.sprite.Block;
import framework.map.sprite.Role;
import framework.map.sprite.StillBlock;
import framework.notifier.InfoNotify;
import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.snd.MediaPlayer;
import framework.util.Tool;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.media.Player;

import org.junit.Test;

/** New game, walking, talking, events, changing maps, the map's parts and its music (issue 4). */
public class MapManagerTest extends GameTest {
    private static final int CHIEF = 1, MERCHANT = 2, LILY = 3;
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;

    private PMap map() {
        return game.mm.map;
    }

    private Role hero() {
        return game.mm.getMainHero();
    }

    /** The first menu label, FIRE, and ticks until the map is the current system. */
    private void newGame(boolean sound) {
        Tool.random = new Random(4);
        // statics a former program run may have left behind
        Global.isTextBoxActive = false;
        ScInterPreter.scriptList.removeAllElements();
        tickUntil(() -> game.cover.state == CoverManager.MUSIC, 200);
        press(sound ? "FIRE" : "SOFT_RIGHT");
        tickUntil(() -> game.cover.state == CoverManager.MENU_NEW, 200);
        press("FIRE");
        tickUntil(() -> game.currSubSys == game.mm && SimpleGame.loadingProgress >= SimpleGame.loadingMax, 300);
    }

    /**
     * Answers notices, text boxes and scripts with FIRE until the hero is free to walk, then puts
     * the notices away (the ones that do not block close on the clock).
     */
    private void settle() {
        for (int i = 0; i < 100 && (Global.isTextBoxActive || !Global.noneActiveScript
                || Global.notifing && Global.currNotify.blocking); i++) {
            press("FIRE");
            ticks(3);
        }
        assertTrue(Global.noneActiveScript);
        dropNotices();
    }

    private void hold(int keyCode, int n) {
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ticks(n);
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ticks(2);
    }

    /** Holds the key until the map named is loaded. */
    private void walkTo(int keyCode, String mapName) {
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        tickUntil(() -> map().mapName.equals(mapName), 40);
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ticks(2);
    }

    private void place(Role r, int tx, int ty) {
        r.setLocation(tx * 16 + 8, ty * 16 + 8);
    }

    private static String info(Object notify) throws Exception {
        Field f = InfoNotify.class.getDeclaredField("info");
        f.setAccessible(true);
        return (String) f.get(notify);
    }

    private Player track() throws Exception {
        Field f = MediaPlayer.class.getDeclaredField("sound");
        f.setAccessible(true);
        return (Player) f.get(game.player);
    }

    /** True when the screen pixel is the water of Map01's background layer (blue over red). */
    private boolean water(int x, int y) {
        int p = pixel(x, y);
        return (p & 0xff) > 150 && (p >> 16 & 0xff) < 160;
    }

    @Test
    public void newGameShowsTheStartMap() throws Exception {
        newGame(true);
        assertEquals("Map01.map", map().mapName);
        assertEquals(34, hero().xTile);
        assertEquals(16, hero().yTile);
        assertTrue(hero().isVisible());
        assertEquals("围墙村", info(Global.currNotify));
        assertEquals(Player.STARTED, track().getState());
        // the init script's notice follows the place name
        for (int i = 0; i < 20 && info(Global.currNotify).equals("围墙村"); i++)
            press("FIRE");
        tickUntil(() -> Global.notify.size() == 0, 50);
        assertTrue(info(Global.currNotify).startsWith("欢迎来到围墙村"));
    }

    @Test
    public void walkTurnsStepsStopsAndScrolls() {
        newGame(false);
        settle();
        Role h = hero();
        hold(DOWN, 1);
        assertEquals(0, h.getDirect());
        assertEquals(264, h.y);
        // two ticks held: one tile, back on a tile centre, and the view follows
        int viewY = map().viewY;
        hold(DOWN, 2);
        assertEquals(280, h.y);
        assertEquals(viewY + 16, map().viewY);
        // west along row 17 to the fence of the chief's yard (11, 17): the view stops at the edge
        hold(LEFT, 60);
        assertEquals(12 * 16 + 8, h.x);
        assertEquals(0, map().viewX);
        // north up column 12 to the box at (12, 8), which stands in his way
        hold(UP, 60);
        assertEquals(9 * 16 + 8, h.y);
        assertEquals(0, map().viewY);
        // the villagers wander on paths Entity found
        int walking = 0;
        for (Role r = map().roleList.start; r != null; r = r.next)
            if (r.id == MERCHANT || r.id == LILY)
                walking += r.path != null ? 1 : 0;
        assertTrue(walking > 0);
    }

    @Test
    public void talkToTheChief() {
        newGame(false);
        settle();
        Role h = hero();
        Role chief = map().roleList.getRole(CHIEF);
        place(h, 7, 18);
        place(chief, 7, 19);
        hold(DOWN, 1);
        press("FIRE");
        tickUntil(() -> Global.isTextBoxActive, 20);
        assertEquals(1, chief.getDirect());
        assertEquals(0, Global.textState);
        assertEquals(CHIEF, Global.textBoxNPC);
        // the bubble types its text out, FIRE shows the rest of the page, then turns it
        int typed = SimpleGame.drawNum;
        ticks(3);
        assertTrue(SimpleGame.drawNum > typed);
        press("FIRE");
        int page = Global.textMsg[0].length() + Global.textMsg[1].length();
        assertTrue(SimpleGame.drawNum >= page);
        press("FIRE");
        assertTrue(SimpleGame.drawNum < page);
        for (int i = 0; i < 20 && Global.textState == 0; i++)
            press("FIRE");
        // the hero answers on the head panel; then the script ends
        assertEquals(1, Global.textState);
        settle();
        assertFalse(Global.isTextBoxActive);
        assertEquals(1, ScFuncLib.getConst("chief_talked").getValue());
    }

    @Test
    public void eventsOfEachKind() throws Exception {
        newGame(false);
        // auto: the chief's task mark, and the event is gone
        settle();
        assertEquals(1, map().roleList.getRole(CHIEF).status);
        for (int i = 0; i < map().evtList.size(); i++)
            assertTrue(((Event) map().evtList.elementAt(i)).type != Event.AUTO_EVENT);
        Role h = hero();
        // drama: stepping into column 31
        hold(LEFT, 6);
        assertEquals(31, h.xTile);
        assertFalse(Global.noneActiveScript);
        assertTrue(h.showEmo);
        settle();
        // map event: once
        int events = map().evtList.size();
        place(h, 23, 15);
        hold(LEFT, 3);
        assertFalse(Global.noneActiveScript);
        ticks(5);
        assertEquals(events - 1, map().evtList.size());
        settle();
        hold(RIGHT, 3);
        hold(LEFT, 4);
        assertTrue(Global.noneActiveScript);
        // item: FIRE facing the well
        place(h, 19, 11);
        hold(UP, 1);
        press("FIRE");
        settle();
        assertEquals(1, Global.itemList[120].getValue());
    }

    @Test
    public void changeMapAndBack() {
        newGame(false);
        settle();
        Role h = hero();
        assertTrue(water(240, 230));
        place(h, 35, 16);
        hold(RIGHT, 1);
        walkTo(RIGHT, "Map02.map");
        assertEquals(4, h.xTile);
        assertEquals(15, h.yTile);
        assertEquals(1, map().jumpSprite.length);
        assertNull(game.player);
        settle();
        place(h, 3, 15);
        hold(LEFT, 1);
        walkTo(LEFT, "Map01.map");
        assertEquals(34, h.xTile);
        assertEquals(16, h.yTile);
        // the boxes are back, the role list ends, the map is drawn again and the hero walks on
        int roles = 0, boxes = 0;
        for (Role r = map().roleList.start; r != null && roles <= map().roleList.size; r = r.next) {
            roles++;
            if (r instanceof Box) {
                boxes++;
                assertNotNull(r.ag);
            }
        }
        assertEquals(map().roleList.size, roles);
        assertEquals(2, boxes);
        settle();
        assertTrue(water(240, 230));
        hold(LEFT, 3);
        assertTrue(h.xTile < 34);
        assertNull(game.player);
    }

    @Test
    public void stillAnimatedLayerAndNames() {
        newGame(false);
        settle();
        int still = 0;
        AnimatedBlock fire = null;
        for (Block b : map().mapSprite) {
            if (b instanceof StillBlock) {
                still++;
                assertNotNull(((StillBlock) b).shadowImg[((StillBlock) b).rotate]);
            } else if (b instanceof AnimatedBlock) {
                fire = (AnimatedBlock) b;
            }
        }
        assertTrue(still > 0);
        int frame = fire.ag.currentFrameID;
        ticks(10);
        assertTrue(fire.ag.currentFrameID != frame);
        // the background layer shows through the pond's empty cells
        assertTrue(water(240, 230));
        // a villager's name over the map when the hero faces him close by
        int nameY = Global.fontHeight + 30 + 3;
        assertTrue(pixel(240, nameY) != 0xff1184b6);
        Role chief = map().roleList.getRole(CHIEF);
        chief.setMoveStyle(0);
        place(chief, 33, 16);
        ticks(1);
        assertEquals(0xff1184b6, pixel(240, nameY));
    }

    @Test
    public void eachMapStartsItsTrack() throws Exception {
        newGame(true);
        MediaPlayer first = game.player;
        assertEquals(Player.STARTED, track().getState());
        settle();
        place(hero(), 35, 16);
        hold(RIGHT, 1);
        walkTo(RIGHT, "Map02.map");
        assertNotSame(first, game.player);
        assertEquals(Player.STARTED, track().getState());
        assertEquals(-1, track().getLoopCount());
    }
}
