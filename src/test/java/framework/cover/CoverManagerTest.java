/*
 * Drives the cover screen through its states (logo, music prompt, menu labels, help, about,
 * setting, continue and exit) with key presses, taps and ticks from GameTest. The checks cover the
 * state constants, screen pixels and the music player. track reads MediaPlayer's private sound
 * field by reflection and returns null when game.player is null, which is how the tests tell that
 * sound is off. Answering the music prompt both sets Global.enableSound and loads the game
 * definitions, so tests that need the menu pass through the prompt or toMenu first.
 */
package framework.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import com.openfeint.api.ui.Dashboard;

import framework.Global;
import framework.notifier.InfoNotify;
import framework.snd.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class CoverManagerTest extends GameTest {
    private CoverManager cover() {
        return game.cover;
    }

    /** The cover's music track, or null when no player is open. */
    private Player track() throws Exception {
        MediaPlayer player = game.player;
        // game.player is null whenever sound was turned off or paused, as the asserts after
        // SOFT_RIGHT and pause show.
        if (player == null)
            return null;
        Field sound = MediaPlayer.class.getDeclaredField("sound");
        sound.setAccessible(true);
        return (Player) sound.get(player);
    }

    @Test
    public void logoShowsThenMusicPrompt() {
        assertEquals(CoverManager.LOGO, cover().state);
        ticks(1);
        // the logo is drawn centred on white
        assertEquals(0xffffffff, pixel(2, 2));
        boolean logo = false;
        // Every second pixel of row 160 from x 120 to 358 is scanned. Any pixel that is not white
        // shows the logo was drawn across the middle.
        for (int x = 120; x < 360; x += 2)
            logo |= pixel(x, 160) != 0xffffffff;
        assertTrue(logo);
        // Waits at most 200 ticks for the logo to give way to the music prompt.
        tickUntil(() -> cover().state == CoverManager.MUSIC, 200);
        ticks(1);
        // One more tick draws the prompt, and the centre pixel at (240, 300) is black.
        assertEquals(0xff000000, pixel(240, 300));
    }

    @Test
    public void musicPromptByKeysAndTouchLoadsDefinitions() throws Exception {
        tickUntil(() -> cover().state == CoverManager.MUSIC, 200);
        // Both streams are redirected while FIRE loads the definitions and restored in finally, so
        // a press that throws still leaves stdout and stderr as they were.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        try {
            press("FIRE");
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // the only errors allowed are the record stores not written yet (saves, payment)
        for (String line : printed.toString().split("\n"))
            if (line.contains("Exception") || line.contains("err open file"))
                assertTrue(line, line.contains("RecordStoreNotFoundException"));
        assertTrue(Global.enableSound);
        assertEquals(Player.STARTED, track().getState());
        assertEquals(CoverManager.MENU_SHOW, cover().state);
        // At least 126 items means index 125, used by the box and debug tests, exists. The mission
        // count must match MissionAdd.datas one to one.
        assertTrue(Global.itemList.length >= 126);
        assertEquals(Global.missions.length, framework.beans.MissionAdd.datas.length);
        assertTrue(Global.npcList.length >= 1);
        assertTrue(Global.enemys.length >= 1);
        assertTrue(Global.boxList.length >= 1);

        // The state is forced back to MUSIC so each other way of answering can be tried without
        // starting over.
        cover().state = CoverManager.MUSIC;
        press("SOFT_RIGHT");
        assertFalse(Global.enableSound);
        assertNull(track());
        assertEquals(CoverManager.MENU_SHOW, cover().state);

        cover().state = CoverManager.MUSIC;
        // A tap near the top-left corner answers yes and turns the music on. A tap near the
        // top-right corner at 460 answers no and closes the player.
        tap(20, 20);
        assertTrue(Global.enableSound);
        assertEquals(Player.STARTED, track().getState());
        cover().state = CoverManager.MUSIC;
        tap(460, 20);
        assertFalse(Global.enableSound);
        assertNull(track());
    }

    @Test
    public void menuIntroThenLabelsWrap() {
        tickUntil(() -> cover().state == CoverManager.MUSIC, 200);
        press("SOFT_RIGHT");
        assertEquals(CoverManager.MENU_SHOW, cover().state);
        // The menu's intro runs by itself and ends on the first label, MENU_NEW.
        tickUntil(() -> cover().state == CoverManager.MENU_NEW, 200);
        // LEFT on the first label wraps round to MENU_EXIT and RIGHT comes back. DOWN twice from
        // MENU_NEW reaches MENU_SETTING and UP lands on MENU_CONTINUE, so the vertical keys step
        // through the labels the way RIGHT and LEFT do.
        press("LEFT");
        assertEquals(CoverManager.MENU_EXIT, cover().state);
        press("RIGHT");
        assertEquals(CoverManager.MENU_NEW, cover().state);
        press("DOWN");
        press("DOWN");
        assertEquals(CoverManager.MENU_SETTING, cover().state);
        press("UP");
        assertEquals(CoverManager.MENU_CONTINUE, cover().state);
    }

    @Test
    public void helpAboutSettingAndDashboard() throws Exception {
        toMenu();
        cover().state = CoverManager.MENU_HELP;
        press("FIRE");
        assertEquals(CoverManager.SCREEN_HELP, cover().state);
        // More than one page is needed for DOWN to move to page 1.
        assertTrue(CoverManager.pageSum > 1);
        press("DOWN");
        assertEquals(1, cover().helpPage);
        press("UP");
        // Two UPs from page 1 stop at page 0: the help pages do not wrap below the first.
        press("UP");
        assertEquals(0, cover().helpPage);
        press("SOFT_RIGHT");
        assertEquals(CoverManager.MENU_HELP, cover().state);

        press("RIGHT");
        press("FIRE");
        assertEquals(CoverManager.SCREEN_ABOUT, cover().state);
        // The first lit row changes after 20 ticks, which shows the about text scrolls on its own.
        int before = pixelRowsLit();
        ticks(20);
        assertTrue(before != pixelRowsLit());
        press("FIRE");
        assertEquals(CoverManager.MENU_ABOUT, cover().state);

        cover().state = CoverManager.MENU_SETTING;
        press("FIRE");
        assertEquals(CoverManager.SCREEN_SETTING, cover().state);
        // The setting screen's first FIRE picks sound on and returns to MENU_SETTING. FIRE, DOWN,
        // FIRE then opens it again and picks the second choice, sound off.
        press("FIRE");
        assertTrue(Global.enableSound);
        assertEquals(Player.STARTED, track().getState());
        assertEquals(CoverManager.MENU_SETTING, cover().state);
        press("FIRE");
        press("DOWN");
        press("FIRE");
        assertFalse(Global.enableSound);
        assertNull(track());

        // openCount is compared with its value before the press, so counts left by earlier tests
        // do not matter.
        int opened = Dashboard.openCount;
        cover().state = CoverManager.MENU_QQ;
        press("FIRE");
        assertEquals(opened + 1, Dashboard.openCount);
    }

    /** A fingerprint of where the scrolling text stands: the first lit row in the text column. */
    private int pixelRowsLit() {
        // Columns 25..199 of rows 40..319 are scanned top to bottom, and the first y holding a
        // pixel that is not black is returned, or -1 when that whole area is black.
        for (int y = 40; y < 320; y++)
            for (int x = 25; x < 200; x++)
                if (pixel(x, y) != 0xff000000)
                    return y;
        return -1;
    }

    @Test
    public void continueShowsEmptySlots() throws Exception {
        toMenu();
        press("RIGHT");
        press("FIRE");
        assertEquals(CoverManager.SCREEN_CONTINUE, cover().state);
        // No slot has a save at a fresh start, so FIRE on the first slot finds nothing to load.
        for (int i = 0; i < 3; i++)
            assertFalse(Global.rmsExists[i]);
        press("FIRE");
        ticks(20);
        assertTrue(Global.notifing);
        Field info = InfoNotify.class.getDeclaredField("info");
        info.setAccessible(true);
        assertEquals("该档位没有存档！", info.get(Global.currNotify));
        assertEquals(CoverManager.SCREEN_CONTINUE, cover().state);
        press("FIRE");
        // The notice closes only after FIRE and then up to 200 ticks; SOFT_RIGHT can leave the
        // slot screen only once it is gone.
        tickUntil(() -> !Global.notifing, 200);
        press("SOFT_RIGHT");
        assertEquals(CoverManager.MENU_CONTINUE, cover().state);
    }

    @Test
    public void exitAsksThenReturnsOrEnds() {
        toMenu();
        press("LEFT");
        press("FIRE");
        assertEquals(CoverManager.SCREEN_EXIT, cover().state);
        press("SOFT_RIGHT");
        assertEquals(CoverManager.MENU_EXIT, cover().state);
        // FIRE on MENU_EXIT asks again, and SOFT_LEFT confirms, which finishes the activity.
        press("FIRE");
        press("SOFT_LEFT");
        assertTrue(midlet.isFinishing());
    }

    @Test
    public void pauseStopsLogicAndSound() throws Exception {
        tickUntil(() -> cover().state == CoverManager.MUSIC, 200);
        press("FIRE");
        tickUntil(() -> cover().state == CoverManager.MENU_NEW, 200);
        // While paused the player is closed and RIGHT leaves the label unchanged. After resume the
        // music starts again and the same key moves to MENU_CONTINUE.
        controller.pause();
        assertTrue(game.isPaused());
        assertNull(track());
        press("RIGHT");
        assertEquals(CoverManager.MENU_NEW, cover().state);
        controller.resume();
        assertFalse(game.isPaused());
        assertEquals(Player.STARTED, track().getState());
        press("RIGHT");
        assertEquals(CoverManager.MENU_CONTINUE, cover().state);
    }
}
