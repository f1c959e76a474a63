package cat.game.main;

import android.view.KeyEvent;

import framework.Global;
import framework.SimpleGame;
import framework.cover.CoverManager;
import framework.map.perspective.MapLink;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.user.player.Enemy;
import framework.user.player.Hero;
import framework.util.Tool;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * Starts the program as the manifest does and drives its loop tick by tick, without its thread.
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land")
public abstract class GameTest {
    protected ActivityController<GameMIDlet> controller;
    protected GameMIDlet midlet;
    protected SimpleGame game;

    @Before
    public void startProgram() {
        GameMIDlet.ownThread = false;
        // the game's statics outlive a program run within one test process
        Global.resetKeyState();
        Global.notify.removeAllElements();
        Global.notifing = false;
        Global.currNotify = null;
        Global.enableSound = false;
        Global.loaded = false;
        controller = Robolectric.buildActivity(GameMIDlet.class).setup();
        midlet = controller.get();
        game = SimpleGame.instance;
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++)
            midlet.canvas.tick();
    }

    /** Ticks until the condition holds, failing after max ticks. */
    protected void tickUntil(BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++)
            midlet.canvas.tick();
        assertTrue("condition not reached in " + max + " ticks", condition.getAsBoolean());
    }

    /** Presses and releases a key by its start-command name; each event takes one tick. */
    protected void press(String key) {
        int code = Start.keyCode(key);
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        ticks(2);
    }

    protected void tap(int x, int y) {
        Start.tap(midlet.canvas, x, y);
        ticks(2);
    }

    /** The game screen's pixel at x, y. */
    protected int pixel(int x, int y) {
        int[] rgb = new int[1];
        midlet.canvas.getScreen().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /**
     * The cover's new game, then (unless mapName is null) a jump to mapName at the tile as a map
     * link makes it. Returns with the map running, no script, text box or notice, and the game's
     * random numbers started from seed.
     */
    protected void newGameOn(String mapName, int xTile, int yTile, long seed) {
        Tool.random = new Random(seed);
        ScInterPreter.scriptList.removeAllElements();
        Global.isTextBoxActive = false;
        tickUntil(() -> game.cover.state == CoverManager.MUSIC || game.cover.state == CoverManager.MENU_NEW, 200);
        if (game.cover.state == CoverManager.MUSIC)
            press("SOFT_RIGHT");
        tickUntil(() -> game.cover.state == CoverManager.MENU_NEW, 200);
        press("FIRE");
        tickUntil(() -> game.currSubSys == game.mm, 300);
        answerUntilFree();
        if (mapName != null) {
            game.mm.resetAddEffect();
            ScFuncLib.loadMap(game, mapName, xTile, yTile);
            ticks(40);
            answerUntilFree();
        }
    }

    /** Confirms text boxes and blocking notices until no script runs; drops the other notices. */
    protected void answerUntilFree() {
        for (int i = 0; i < 300 && (Global.isTextBoxActive || !Global.noneActiveScript); i++) {
            if (Global.isTextBoxActive || Global.notifing && Global.currNotify.blocking)
                press("FIRE");
            else
                ticks(1);
        }
        assertTrue(Global.noneActiveScript);
        dropNotices();
    }

    /** Notices end by the wall clock: tests put them away. */
    protected void dropNotices() {
        Global.notify.removeAllElements();
        Global.notifing = false;
        Global.currNotify = null;
    }

    /** From the music prompt (sound off) to the cover's first menu item. */
    protected void toMenu() {
        tickUntil(() -> game.cover.state == CoverManager.MUSIC, 200);
        press("SOFT_RIGHT");
        tickUntil(() -> game.cover.state == CoverManager.MENU_NEW, 200);
    }

    /** The hero on tile (tx, ty) facing dir presses FIRE: the event there starts its script. */
    protected void fireOn(int tx, int ty, int dir) {
        Role hero = game.mm.getMainHero();
        hero.setLocation(tx * 16 + 8, ty * 16 + 8);
        hero.setDirForce(dir);
        ticks(1);
        press("FIRE");
    }

    /**
     * A fight on Map02: the hero on tile (12, 15) facing right, the map's links, events and NPCs
     * taken away, and of its enemies the first of each AI type given, returned in that order; the
     * others are hidden (a hidden enemy neither acts nor is hit).
     */
    protected Enemy[] arena(long seed, int... aiTypes) {
        newGameOn("Map02", 4, 15, seed);
        PMap map = game.mm.map;
        map.evtList.removeAllElements();
        map.mapLinkList = new MapLink[0];
        Enemy[] found = new Enemy[aiTypes.length];
        for (Role r = map.roleList.start; r != null; r = r.next) {
            if (r instanceof Hero)
                continue;
            r.setVisible(false);
            for (int i = 0; i < aiTypes.length; i++)
                if (found[i] == null && r instanceof Enemy && r.enemy_type == aiTypes[i]) {
                    found[i] = (Enemy) r;
                    r.setVisible(true);
                    break;
                }
        }
        Role hero = game.mm.getMainHero();
        hero.setLocation(12 * 16 + 8, 15 * 16 + 8);
        hero.setDirForce(3);
        return found;
    }
}
