/*
 * Starts the game with replaced debug.property text and checks which subsystem it lands in: the
 * cover, the map or the trailer movie. The DebugProperty shadow intercepts AssetManager.open.
 * startWith fills its static texts map, restarts through GameTest's startProgram, then empties the
 * map again. normalHero repeats the clearing after each test and resets the undead mode, because
 * these statics outlive a test. One more test feeds a setting.ini with a short line in front, to
 * check that loading still reads on past it.
 */
package framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetManager;

import cat.game.main.GameTest;

import framework.trailer.Movie;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The debug start, run from the start with a debug.property (and settings) of the test's own. */
@Config(shadows = DebuggerTest.DebugProperty.class)
public class DebuggerTest extends GameTest {
    /**
     * Serves the assets named in texts from their text (missing when it is ""), every other asset
     * as shipped: it extends the asset shadow Robolectric picks for sdk 35 (robolectric.properties).
     */
    @Implements(AssetManager.class)
    public static class DebugProperty extends ShadowArscAssetManager14 {
        /**
         * Keyed by the exact path handed to open. A missing key falls through to the shipped asset
         * and an empty text stands for an absent file. It is static because Robolectric creates
         * the shadow instance, so the tests reach it only through the class.
         */
        static final Map<String, String> texts = new HashMap<>();
        @RealObject AssetManager assets;

        @Implementation
        protected InputStream open(String name, int mode) throws IOException {
            String text = texts.get(name);
            if (text == null)
                return reflector(Open.class, assets).open(name, mode);
            if (text.isEmpty())
                throw new FileNotFoundException(name);
            return new ByteArrayInputStream(text.getBytes("UTF-8"));
        }

        @ForType(AssetManager.class)
        interface Open {
            @Direct
            InputStream open(String name, int mode) throws IOException;
        }
    }

    /** Starts the program again with these debug.property lines. */
    private void startWith(String... lines) {
        // The lines are joined with \r\n, the same ending the setting.ini test below uses. An
        // empty argument list or a single "" gives empty text, that is, no file.
        DebugProperty.texts.put("rpg/debug.property", String.join("\r\n", lines));
        try {
            startProgram();
        } finally {
            // Clearing in finally means a start that throws cannot leave the replaced text behind
            // for the next start or test.
            DebugProperty.texts.clear();
        }
    }

    @After
    public void normalHero() {
        // mode=1 in the map test sets this static. Left set, it would carry into every later test
        // in the same run.
        Sys.MODE_UNDEAD = false;
        DebugProperty.texts.clear();
    }

    @Test
    public void debugOffOrMissingStartsTheCover() {
        assertSame(game.cover, game.currSubSys);             // the shipped file: debugOn=false
        startWith("");                                      // no file
        assertSame(game.cover, game.currSubSys);
        startWith("debugOn=false", "debugType=map", "mapName=Map02");
        assertSame(game.cover, game.currSubSys);
        // After one tick the cover is drawn, and the corner pixel is the logo screen's white
        // background.
        ticks(1);
        assertEquals(0xffffffff, pixel(2, 2));               // the logo's white
    }

    @Test
    public void mapStartPutsTheHeroWithItemsMissionsAndMode() {
        startWith("debugOn=true", "debugType=map", "mapName=Map02", "bornX=20", "bornY=15", "mode=1",
                "item=120 3 125 2", "mission=0 1");
        assertSame(game.mm, game.currSubSys);
        assertEquals("Map02.map", game.mm.map.mapName);
        // Hero positions are in pixels and tiles are 16 wide, so bornX=20 puts x somewhere in
        // 320..335 and the division gives 20.
        assertEquals(20, Global.walkHero.x / 16);
        assertEquals(15, Global.walkHero.y / 16);
        // item=120 3 125 2 is read as id and count pairs: item 120 gets 3 and item 125 gets 2.
        // mission=0 1 likewise sets mission 0 to state 1.
        assertEquals(3, Global.itemList[120].getValue());
        assertEquals(2, Global.itemList[125].getValue());
        assertEquals(1, Global.missions[0].state);
        assertTrue(Sys.MODE_UNDEAD);
        // Thirty ticks later the map is still current, so the debug start does not hand over to
        // another subsystem on its own.
        ticks(30);
        assertSame(game.mm, game.currSubSys);
        // no debugType line: the map alone
        startWith("debugOn=true", "mapName=Map02", "bornX=20", "bornY=15");
        assertSame(game.mm, game.currSubSys);
        assertEquals("Map02.map", game.mm.map.mapName);
    }

    @Test
    public void aShortVocSettingIsSkippedAndTheLinesAfterItRead() throws IOException {
        byte[] shipped = new byte[4096];
        // A single read of at most 4096 bytes takes the shipped file, and n bytes of it are kept.
        // The replacement is a one-word line followed by that whole text.
        int n = midlet.getAssets().open("rpg/setting.ini").read(shipped);
        DebugProperty.texts.put("rpg/setting.ini", "voc only\r\n" + new String(shipped, 0, n, "UTF-8"));
        // Emptied first, so "Map01" can only come from the definitions being read again past the
        // short line.
        Sys.initMap = "";
        toMenu();                                           // the definitions load
        assertEquals("Map01", Sys.initMap);
    }

    @Test
    public void trailerStartPlaysTheMovieThenTheMap() {
        startWith("debugOn=true", "debugType=trailer", "mapName=Map01", "movieName=village");
        Movie movie = game.movie;
        assertSame(movie, game.currSubSys);
        assertSame(game.mm.map, movie.map);
        // the map's notices and the movie's text boxes wait for FIRE
        for (int i = 0; i < 80 && movie.playing; i++) {
            ticks(5);
            if (Global.isTextBoxActive || Global.notifing)
                press("FIRE");
        }
        // The loop can also end after 80 rounds. Checking that currFrame reached time shows the
        // movie actually played to its end before the map took over.
        assertTrue(movie.currFrame >= movie.time);
        assertSame(game.mm, game.currSubSys);
        assertEquals("Map01.map", game.mm.map.mapName);
    }
}
