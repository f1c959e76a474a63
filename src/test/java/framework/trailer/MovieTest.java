package framework.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cat.game.main.GameTest;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.cover.CoverManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.script.ScInterPreter;
import framework.util.Point;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** Script command 51 Trailer: the movies the map events play (data: rpgdata content/scenes.py). */
public class MovieTest extends GameTest {
    private Movie movie;

    /** Cover, new game, and the first map with its opening notices and scripts put away. */
    private void newGame() {
        Global.isTextBoxActive = false;
        tickUntil(() -> game.cover.state == CoverManager.MUSIC, 200);
        press("SOFT_RIGHT");
        tickUntil(() -> game.cover.state == CoverManager.MENU_NEW, 200);
        press("FIRE");
        tickUntil(() -> game.currSubSys == game.mm && SimpleGame.loadingProgress >= SimpleGame.loadingMax, 600);
        settle();
        movie = game.movie;
    }

    /** Drops the scripts, text box and notices a map load started (some close on the clock). */
    private void settle() {
        ticks(10);
        ScInterPreter.scriptList.removeAllElements();
        Global.isTextBoxActive = false;
        Global.notify.removeAllElements();
        Global.notifing = false;
        Global.currNotify = null;
        ticks(2);
    }

    /** Holds a direction key for n ticks. */
    private void hold(int keyCode, int n) {
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ticks(n);
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ticks(1);
    }

    /** Puts the hero on tile (tx, ty) and walks him with the key until a movie starts. */
    private void walkIntoMovie(int keyCode, int tx, int ty) {
        Role hero = Global.walkHero;
        hero.x = tx * 16 + 8;
        hero.y = ty * 16 + 8;
        ticks(2);
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        tickUntil(() -> game.currSubSys == movie, 20);
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ticks(1);
    }

    /** Ticks until the movie is over, answering its text boxes with FIRE. */
    private void playToEnd() {
        for (int i = 0; i < 60 && movie.playing; i++) {
            ticks(5);
            if (Global.isTextBoxActive)
                press("FIRE");
        }
        assertSame(game.mm, game.currSubSys);
    }

    /** After the movie the script says its line on the map; then the hero walks again. */
    private void backOnMapPlayable(String line) {
        assertEquals(50, Sys.INTERVAL);
        assertTrue(Global.isTextBoxActive);
        assertTrue(String.join("", Global.textMsg).contains(line));
        for (int i = 0; i < 6 && Global.isTextBoxActive; i++)
            press("FIRE");
        int x = Global.walkHero.x;
        hold(KeyEvent.KEYCODE_DPAD_LEFT, 30);                 // past a scene change back
        assertTrue(Global.walkHero.x < x);
    }

    @Test
    public void movieOverTheCurrentMap() {
        newGame();
        walkIntoMovie(KeyEvent.KEYCODE_DPAD_LEFT, 14, 15);    // drama event at column 13
        assertSame(game.mm.map, movie.map);
        assertSame(movie, game.parser.movie);                // the script waits on it
        // the first camera pans at 8 fps rising to 20; the map shows over the whole screen
        assertEquals(1000 / 8, Sys.INTERVAL);
        assertNotEquals(0xff000000, pixel(240, 5));
        Layer lily = movie.layers[1];
        int x = lily.x;
        tickUntil(() -> Global.isTextBoxActive, 80);          // Dialog of 莉莉 at frame 48
        assertTrue(lily.x < x);                               // she ran over
        // and counts as on screen wherever the view shows her, here near its top left corner
        PMap map = game.mm.map;
        int viewX = map.viewX, viewY = map.viewY;
        map.viewX = lily.getLoc(movie.currFrame).x - 20;
        map.viewY = lily.getLoc(movie.currFrame).y - 20;
        assertTrue(lily.inScreen(map.viewX, map.viewY, 480, 320));
        map.viewX = viewX;
        map.viewY = viewY;
        assertTrue(String.join("", Global.textMsg).startsWith("莉莉："));
        // the FocusCamera's letterbox: 80% of the screen's height
        assertEquals(0xff000000, pixel(240, 5));
        int frame = movie.currFrame;
        ticks(10);
        assertEquals(frame, movie.currFrame);
        for (int i = 0; i < 6 && Global.isTextBoxActive; i++)
            press("FIRE");
        tickUntil(() -> SimpleGame.shockRemain > 0, 30);      // Effect: shock at frame 64
        playToEnd();
        assertNull(movie.map);
        movie.clear();                                        // its layers are off the map already
        backOnMapPlayable("村长");
    }

    @Test
    public void movieOverItsOwnMap() {
        newGame();
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, 40);               // through the link to Map02
        tickUntil(() -> "Map02.map".equals(game.mm.map.mapName)
                && SimpleGame.loadingProgress >= SimpleGame.loadingMax, 100);
        settle();
        walkIntoMovie(KeyEvent.KEYCODE_DPAD_RIGHT, 29, 15);  // drama event at column 30
        int heroX = Global.walkHero.x;
        assertTrue(movie.newMap);
        assertEquals("Valley.map", movie.map.mapName);
        assertEquals(1000 / 10, Sys.INTERVAL);
        tickUntil(() -> SimpleGame.splashRemain > 0, 200);    // Effect: splash at frame 82
        playToEnd();
        assertNull(movie.map);
        assertEquals("Map02.map", game.mm.map.mapName);
        assertEquals(heroX, Global.walkHero.x);
        backOnMapPlayable("回村");
    }

    private static DataInputStream stream(int... shorts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int v : shorts)
            out.writeShort(v);
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void camerasRateAndPath() throws IOException {
        // frames 10..30 at 10 fps rising to 30, full screen; path (10: 100,50) (30: 300,150)
        TrailerCamera path = new TrailerCamera();
        path.read(stream(10, 30, (10 << 8) | 30, (100 << 8) | 100, 2, 10, 100, 50, 30, 300, 150), null);
        assertEquals(20f, path.getFps(20), 0f);
        Point at = path.getLoc(20);
        assertEquals(200, at.x);
        assertEquals(100, at.y);
        assertEquals(100, path.getLoc(0).x);                   // rests before its first point
        assertEquals(150, path.getLoc(99).y);                  // and after its last
        // a rate of 0 still gives a frame duration
        TrailerCamera still = new TrailerCamera();
        still.read(stream(0, 40, 0, (100 << 8) | 100, 1, 0, 0, 0), null);
        assertEquals(1f, still.getFps(5), 0f);
        // the first camera whose range holds the frame shows it; none past them all
        CameraList list = new CameraList();
        list.cameras = new Camera[] { path, still };
        assertSame(still, list.getCurrCamera(5));
        assertSame(path, list.getCurrCamera(30));
        assertNull(list.getCurrCamera(41));
    }
}
