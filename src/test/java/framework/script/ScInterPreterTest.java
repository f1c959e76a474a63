/*
 * Drives the script interpreter through whole scenarios. Most tests start a new game on Map03 with
 * drillGround, fire on a station tile so that its event's script starts, then tick the game and
 * answer boxes while asserting on Global flags, the text, pixels, roles and map state.
 * ScInterPreter.scriptList, blockingAction and the Global box flags are static, so resetScripts
 * clears them before each scenario; otherwise a script or open box from an earlier test could hold
 * input. The last two tests skip the map scripts: they build Script objects from command, string
 * and int arrays with script(), register them with regScript, and step the parser by hand. The
 * helpers event and enemy search the current map's event list and role list for what a script has
 * added.
 */
package framework.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cat.game.main.GameTest;

import framework.Global;
import framework.SimpleGame;
import framework.cover.CoverManager;
import framework.map.MapManager;
import framework.map.event.Event;
import framework.map.sprite.Block;
import framework.map.sprite.Role;
import framework.notifier.InfoNotify;
import framework.screen.UIItem;
import framework.script.bean.Msg;
import framework.user.player.Enemy;
import framework.user.player.Hero;
import framework.user.player.HeroPreperty;
import framework.user.ui.UserInterface;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The script commands, one family a test, each run by the event of its station on Map03, the drill
 * ground (data: rpgdata content/scripts.py m3_*, content/maps.py map03).
 */
public class ScInterPreterTest extends GameTest {
    /**
     * Facing codes handed to fireOn as the way the hero faces when he presses FIRE.
     */
    private static final int DOWN = 0, UP = 1, LEFT = 2, RIGHT = 3;

    /** What an earlier program run in this process left running or open. */
    private static void resetScripts() {
        // These are static, so they outlive a test in the same process. Emptying scriptList drops
        // any unfinished script, and clearing blockingAction releases a hold left by a PlayAnim.
        ScInterPreter.scriptList.removeAllElements();
        ScInterPreter.blockingAction = null;
        Global.isTextBoxActive = Global.isStoryScreenActive = Global.isListBoxActive = Global.isChoiceActive = false;
        Global.scaning = false;
    }

    /** A new game on Map03 at its way in. */
    private void drillGround() {
        // The reset runs before the new game starts, so anything the new game registers on load is
        // left in place.
        resetScripts();
        newGameOn("Map03", 20, 5, 5);
    }

    /** Answers the boxes (FIRE; SOFT_RIGHT skips the story) until the condition holds. */
    private void answerUntil(BooleanSupplier condition) {
        // Polls for at most 200 ticks and sends a key on every fifth one (i = 0, 5, … 195), which
        // is 40 presses at most. That leaves four ticks between presses for a box to advance or
        // close.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            if (i % 5 == 0) {
                // The story screen is the one box that gives way to SOFT_RIGHT; every other box
                // goes on with DPAD_CENTER, which is FIRE. Each press sends both a down and an up
                // event.
                int key = Global.isStoryScreenActive ? KeyEvent.KEYCODE_SOFT_RIGHT : KeyEvent.KEYCODE_DPAD_CENTER;
                midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }
            ticks(1);
        }
        // Fails when 200 ticks pass without the condition holding.
        assertTrue(condition.getAsBoolean());
    }

    private static String text() {
        // Joins the text box's lines with no separator, so assertions can match the message as it
        // was written.
        return String.join("", Global.textMsg);
    }

    private static int var(int i) {
        // Resolves the name in ScGlobalVars.vars[i] and reads its value. In these tests var(2)
        // holds the list box's selection, var(1) the choice's answer and var(0) the key that Scan
        // took.
        return ScFuncLib.getConst(ScGlobalVars.vars[i]).getValue();
    }

    /** The box drawOptions puts at the screen centre for n options, just inside its top edge. */
    private int optionBox(int n) {
        // Centres n lines of fontHeight on the 320-pixel-high screen and samples 3 pixels above
        // them at x 240. With three options and a font height of 20, that is (320 - 60) >> 1 =
        // 130, minus 3, giving y 127.
        return pixel(240, ((320 - n * Global.fontHeight) >> 1) - 3);
    }

    @Test
    public void textBoxesStoryListChoiceNoticesAndCloseCommands() {
        drillGround();
        fireOn(10, 12, DOWN);
        tickUntil(() -> Global.isTextBoxActive, 20);
        // the bubble over 莉莉: markers turned into colours, the visit count put in
        assertEquals(0, Global.textState);
        assertEquals(3, Global.textBoxNPC);
        assertTrue(text().startsWith("莉莉：欢迎来到演武场！这是你第1次来找我。"));
        assertEquals(Msg.COLORS[1], Global.colorArray[1]);
        assertEquals(text().indexOf("演武场"), Global.colorLoc[1]);
        // The bubble's second state comes after answering the first message, and the speaker head
        // id is checked only once it is reached.
        answerUntil(() -> Global.textState == 1);
        assertEquals(0, Global.textNPCHeadId);
        answerUntil(() -> Global.isStoryScreenActive);
        // The story text scrolls upward, so its y must drop within ten ticks.
        int y = Global.storyY;
        ticks(10);
        assertTrue(Global.storyY < y);
        press("SOFT_RIGHT");
        assertFalse(Global.isStoryScreenActive);
        // the list box under its prompt: DOWN moves, FIRE takes, the script branches on it
        tickUntil(() -> Global.isListBoxActive, 20);
        answerUntil(() -> !Global.isTextBoxActive);
        // A pixel in the box colour just inside the frame shows that the list box is drawn centred
        // for three options.
        assertEquals(0xff391511, optionBox(3));
        press("DOWN");
        // DOWN writes the new selection into the variable at once, before FIRE confirms it.
        assertEquals(1, var(2));
        press("FIRE");
        tickUntil(() -> Global.isTextBoxActive, 20);
        assertTrue(text().contains("火焰魔猴"));
        // the choice: an arrow key switches the answer, FIRE gives it
        answerUntil(() -> Global.isChoiceActive && !Global.isTextBoxActive);
        assertEquals(0xff391511, optionBox(2));
        press("RIGHT");
        assertEquals(1, var(1));
        press("FIRE");
        tickUntil(() -> Global.isTextBoxActive, 20);
        assertTrue(text().contains("哼"));
        // CloseInfo closes the notice long before its time; a blocking one waits for FIRE
        answerUntil(() -> !Global.isTextBoxActive);
        // CloseInfo is shown to work when the notice reaches state 2 while less than notifyTime
        // has passed since notifyStartTime, so the notice did not simply time out.
        tickUntil(() -> Global.currNotify instanceof InfoNotify && ((InfoNotify) Global.currNotify).state == 2, 60);
        assertTrue(System.currentTimeMillis() - Global.notifyStartTime < Global.notifyTime);
        // A blocking notice stays at state 1 until FIRE moves it on to 2.
        tickUntil(() -> Global.notifing && Global.currNotify.blocking && ((InfoNotify) Global.currNotify).state == 1, 60);
        press("FIRE");
        assertEquals(2, ((InfoNotify) Global.currNotify).state);
        // the close commands shut each box in the step that opened it
        tickUntil(() -> ScInterPreter.scriptList.isEmpty(), 40);
        // Once the script list is empty, none of the four box flags may still be set.
        assertFalse(Global.isTextBoxActive || Global.isStoryScreenActive || Global.isListBoxActive
                || Global.isChoiceActive);
    }

    @Test
    public void extensionCommandShowsTheDialogItsArgumentsPick() {
        drillGround();
        fireOn(20, 7, DOWN);
        tickUntil(() -> Global.isTextBoxActive, 20);
        // The whole message comes from the extension command's lookup into the dialogue data. The
        // tablet has no speaker, which shows as textBoxNPC 0.
        assertEquals("石碑上刻着：这段话是从对话文件里读出来的——第零号文件的第一个话题。", text());
        assertEquals(0, Global.textBoxNPC);
    }

    @Test
    public void flowVariablesJumpsMethodPauseQuickScanPressKeyAndEnd() {
        drillGround();
        fireOn(12, 9, UP);
        tickUntil(() -> Global.isTextBoxActive, 60);
        // six jumps taken on 临时 = (5 + 3) * 2, a die thrown, the method doubled it
        Matcher m = Pattern.compile("雷恩：六种跳转对了6种；掷出(\\d)点，加倍是(\\d+)。").matcher(text());
        assertTrue(text(), m.matches());
        assertEquals(2 * Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        answerUntil(() -> !Global.isTextBoxActive);
        Script script = (Script) ScInterPreter.scriptList.elementAt(0);
        // While the script is paused its current line must not change over 25 ticks.
        tickUntil(() -> script.isPaused, 5);
        int line = script.currentScriptLine;
        ticks(25);
        assertEquals(line, script.currentScriptLine);
        // quick mode counted to a hundred within one step
        tickUntil(() -> Global.isTextBoxActive, 20);
        assertTrue(text().contains("数到了100"));
        // Scan keeps waiting through UP. Only RIGHT ends it, and the key code RIGHT gives is
        // stored in var(0).
        answerUntil(() -> Global.scaning);
        press("UP");
        assertTrue(Global.scaning);
        press("RIGHT");
        assertFalse(Global.scaning);
        assertEquals(Global.KEY_RIGHT, var(0));
        tickUntil(() -> Global.isTextBoxActive, 20);
        assertTrue(text().contains("右键"));
        // The UserInterface is kept here so that the end of the program can be shown to install a
        // new one.
        UserInterface ui = game.mm.ui;
        answerUntil(() -> !Global.isTextBoxActive);
        tickUntil(() -> game.mm.state == MapManager.LEFTMENU, 20);
        // After the end command the map is on LEFTMENU, the script variable 计分 is gone, no script
        // is left and no text box is open.
        assertNull(ScFuncLib.getConst("计分"));
        assertNotSame(ui, game.mm.ui);
        assertTrue(ScInterPreter.scriptList.isEmpty());
        assertFalse(Global.isTextBoxActive);
    }

    @Test
    public void gameOverAndGameFinishBringUpTheCoversEndScreens() {
        drillGround();
        fireOn(4, 7, LEFT);
        answerUntil(() -> game.currSubSys == game.cover);
        assertEquals(CoverManager.SCREEN_GAMEOVER, game.cover.state);
        // SOFT_LEFT on the game-over screen returns to the cover's first menu entry, while
        // SOFT_RIGHT on the finish screen finishes the activity.
        press("SOFT_LEFT");
        assertEquals(CoverManager.MENU_NEW, game.cover.state);
        // A second drillGround is needed because game over left the cover as the current
        // subsystem.
        drillGround();
        fireOn(35, 7, RIGHT);
        answerUntil(() -> game.currSubSys == game.cover);
        assertEquals(CoverManager.SCREEN_GAMEFINISH, game.cover.state);
        press("SOFT_RIGHT");
        assertTrue(midlet.isFinishing());
    }

    @Test
    public void npcMovesMarksVisibilityCameraAndSceneSize() {
        drillGround();
        fireOn(31, 12, DOWN);
        Role guard = game.mm.map.roleList.getRole(4);
        // Role positions are tile centres in pixels: tile 31 is 31 * 16 + 8 = 504. The guard is
        // traced through each point of his route, then back to (31, 13) and idle.
        answerUntil(() -> guard.x == 31 * 16 + 8 && guard.y == 16 * 16 + 8);
        tickUntil(() -> guard.x == 28 * 16 + 8 && guard.getDirect() == 0, 20);
        tickUntil(() -> guard.x == 25 * 16 + 8, 20);
        tickUntil(guard::inPath, 10);
        tickUntil(() -> guard.status == Role.TODO, 80);
        assertEquals(31 * 16 + 8, guard.x);
        assertEquals(13 * 16 + 8, guard.y);
        // The guard is hidden and then shown again by the script.
        tickUntil(() -> !guard.isVisible(), 5);
        tickUntil(guard::isVisible, 30);
        tickUntil(() -> Global.focusNpc == 4, 5);
        int viewY = game.mm.map.viewY;
        // The camera follows the focused role down by 96 pixels, which is six 16-pixel tiles.
        tickUntil(() -> game.mm.map.viewY == viewY + 96, 20);
        tickUntil(() -> Global.focusNpc == 0, 30);
        // The scene shrinks to rows 48 through 272, so 48 pixels are cut from the top and bottom
        // of the 320-pixel screen. It returns to 0 through 320 after the talk.
        tickUntil(() -> game.currY == 48 && game.currY2 == 272, 40);
        tickUntil(() -> Global.isTextBoxActive, 5);
        answerUntil(() -> !Global.isTextBoxActive);
        tickUntil(() -> game.currY == 0 && game.currY2 == 320, 40);
        // multi mode: he talks while he walks
        tickUntil(() -> Global.isTextBoxActive, 5);
        // A nonzero moveY while the text box is open shows that the walk goes on during the talk.
        assertNotEquals(0, guard.moveY);
        answerUntil(() -> ScInterPreter.scriptList.isEmpty());
        assertEquals(0, guard.status);
    }

    @Test
    public void effectsShockSplashBlackShutDownAnimationsWeatherSpritesAndSound() {
        drillGround();
        // Sound is enabled before the script starts. The last steps expect game.player to be set
        // while the closing text shows and null once the script ends.
        Global.enableSound = true;
        fireOn(16, 9, UP);
        answerUntil(() -> SimpleGame.shockRemain > 0);
        assertEquals(SimpleGame.shockType_I, SimpleGame.shockType);
        tickUntil(() -> SimpleGame.shockType == SimpleGame.shockType_V && game.shockX != 0, 40);
        tickUntil(() -> SimpleGame.splashRemain > 0, 40);
        ticks(1);
        int c = pixel(240, 200);
        ticks(1);
        // The splash flips the pixel between red and white (ARGB 0xffff0000 and 0xffffffff) from
        // one frame to the next. XOR makes the check hold in either order.
        assertEquals(0xffff0000 ^ 0xffffffff, c ^ pixel(240, 200));
        // The black effect must cover both the centre and a corner.
        tickUntil(() -> pixel(240, 200) == 0xff000000 && pixel(20, 20) == 0xff000000, 40);
        tickUntil(() -> game.mm.map.shutDownMap, 40);
        ticks(1);
        assertEquals(0xff2a4a2a, pixel(240, 200));
        // PlayAnim holds the script until its plays are over
        tickUntil(() -> ScInterPreter.blockingAction != null, 40);
        // While the animation blocks, three ticks must leave the script on the same line.
        Script script = (Script) ScInterPreter.scriptList.elementAt(0);
        int line = script.currentScriptLine;
        ticks(3);
        assertEquals(line, script.currentScriptLine);
        tickUntil(() -> Global.uiItem.size() == 1 && "提示".equals(((UIItem) Global.uiItem.elementAt(0)).animId), 40);
        tickUntil(() -> Global.uiItem.isEmpty(), 40);
        // RAIN through FOG are consecutive, so the loop waits for each weather in turn before
        // weather 0 ends it. The loop variable is copied into w because the lambda needs a final
        // value.
        for (int weather = MapManager.RAIN; weather <= MapManager.FOG; weather++) {
            int w = weather;
            tickUntil(() -> game.mm.weatherType == w, 40);
        }
        tickUntil(() -> game.mm.weatherType == 0, 40);
        Block rock = null;
        for (Block b : game.mm.map.mapSprite)
            if (b.id == 0)
                rock = b;
        Block r = rock;
        // Map coordinates minus the view offset give the screen point at the rock's centre. Hiding
        // the rock must change the pixel drawn there.
        int x = r.x + r.width / 2 - game.mm.map.viewX, y = r.y + r.height / 2 - game.mm.map.viewY;
        int shown = pixel(x, y);
        tickUntil(() -> !r.isVisible(), 10);
        ticks(1);
        assertNotEquals(shown, pixel(x, y));
        tickUntil(r::isVisible, 30);
        tickUntil(() -> game.player != null && Global.isTextBoxActive, 10);
        answerUntil(() -> ScInterPreter.scriptList.isEmpty());
        assertNull(game.player);
    }

    @Test
    public void partyRemoveAddAndSwitchHero() {
        drillGround();
        fireOn(24, 9, UP);
        // The main hero is removed (hidden), added back, and the focus passes to role 3 and back.
        // At the end the main hero must be the same object.
        Role hero = game.mm.getMainHero();
        answerUntil(() -> !hero.isVisible());
        tickUntil(hero::isVisible, 30);
        tickUntil(() -> Global.focusNpc == 3, 10);
        tickUntil(() -> Global.focusNpc == 0, 30);
        tickUntil(() -> ScInterPreter.scriptList.isEmpty(), 5);
        assertEquals(hero, game.mm.getMainHero());
    }

    @Test
    public void mapEnemyBulletsReviveEventsAndLoadMap() {
        drillGround();
        fireOn(28, 9, UP);
        HeroPreperty hp = ((Hero) game.mm.getMainHero()).getHeroPreperty();
        answerUntil(() -> enemy() != null);
        int life = enemy().getEnemyHp();
        // a bullet at the enemy hurts it, one at the hero fells him, Revive brings him back
        tickUntil(() -> enemy().getEnemyHp() < life, 40);
        // The bullet at the hero takes the map to DEAD. Revive brings it back to NORMAL with the
        // hero's hp full.
        tickUntil(() -> game.mm.state == MapManager.DEAD, 60);
        tickUntil(() -> game.mm.state == MapManager.NORMAL, 80);
        assertEquals(hp.getTotalHp(), hp.getNowHp());
        // a fixed drama event in front of the tablet, a map event from a random walkable cell
        answerUntil(() -> event("m3_echo") != null);
        Event trap = event("m3_trap"), random = event("m3_echo");
        assertEquals(Event.DRAMA_EVENT, trap.type);
        assertEquals(28 * 16, trap.rect.x);
        assertEquals(10 * 16, trap.rect.y);
        // The random event must sit on a tile boundary within the first 20 by 15 tiles, on a cell
        // whose pass value is 0.
        int tx = random.rect.x / 16, ty = random.rect.y / 16;
        assertEquals(random.rect.x, tx * 16);
        assertTrue(tx < 20 && ty < 15);
        assertEquals(0, game.mm.map.pass[ty][tx]);
        // stepping onto the trap loads Map02 with the hero on tile (20, 15)
        answerUntil(() -> ScInterPreter.scriptList.isEmpty());
        // The hero stands on (28, 9) and the trap is on (28, 10), so holding DOWN walks him onto
        // it. The key is held until the trap's script registers, then released.
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        tickUntil(() -> !ScInterPreter.scriptList.isEmpty(), 20);
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        answerUntil(() -> "Map02.map".equals(game.mm.map.mapName));
        // The hero lands at the centre of tile (20, 15): 20 * 16 + 8 = 328 and 15 * 16 + 8 = 248.
        assertEquals(20 * 16 + 8, game.mm.getMainHero().x);
        assertEquals(15 * 16 + 8, game.mm.getMainHero().y);
    }

    /** A script of the given lines: commands, their string and their int arguments. */
    private static Script script(short[] cmds, String[][] strs, int[][] ints) {
        Script script = new Script(null);
        script.cmdScript = cmds;
        script.strScript = strs;
        script.intScript = ints;
        // scriptSize has to match the command count, because it bounds how far the interpreter
        // runs.
        script.scriptSize = cmds.length;
        return script;
    }

    /** A jump also goes on a name that matches nothing; Calc is postfix with int division, its
     * results negative too; Random makes the variable it names; Return with nothing pushed ends the
     * script. */
    @Test
    public void unknownNamesJumpCalcIsPostfixAndAnEmptyReturnEnds() {
        resetScripts();
        // The game's definitions have to be loaded before a hand-built script can run.
        toMenu(); // the definitions load
        // The Calc lines are postfix: "10 3 - 2 /" is (10 - 3) / 2, which is 3 after int division,
        // and "3 10 - 2 /" is -7 / 2, which is -3. Random's bounds 4 and 4 leave only 4. The first
        // jump is taken even though 无此名 matches nothing, so the line setting 跳过 never runs.
        Script script = script(new short[] { 1, 0, 4, 4, 30, 63, 52, 52 },
                new String[][] { { "无此名" }, { "跳过" }, { "差", "10", "3", "-", "2", "/" },
                        { "负", "3", "10", "-", "2", "/" }, { "骰" }, {}, {}, {} },
                new int[][] { { 0, 2 }, { 1 }, {}, {}, { 4, 4 }, {}, {}, {} });
        ScInterPreter.regScript(script);
        for (int i = 0; i < 4; i++)
            game.parser.run();
        assertNull(ScFuncLib.getConst("跳过"));
        assertEquals(3, ScFuncLib.getConst("差").getValue());
        assertEquals(-3, ScFuncLib.getConst("负").getValue());
        assertEquals(4, ScFuncLib.getConst("骰").getValue());
        // The final Return, with nothing pushed, ends the script.
        assertFalse(script.alive);
    }

    /** Scripts side by side keep their own pushed values; a quick script waits at Scan for its
     * key; MoveChr on a role the map lacks moves nothing. */
    @Test
    public void ownStacksQuickScanAndAMissingRole() {
        drillGround();
        // Each script pushes its own number and pops it into its own variable. One parser run
        // steps both, and each must read back its own value.
        Script a = script(new short[] { 61, 62, 52, 52 }, new String[][] { { "5" }, { "甲" }, {}, {} },
                new int[][] { {}, {}, {}, {} });
        Script b = script(new short[] { 61, 62, 52, 52 }, new String[][] { { "9" }, { "乙" }, {}, {} },
                new int[][] { {}, {}, {}, {} });
        ScInterPreter.regScript(a);
        ScInterPreter.regScript(b);
        game.parser.run();
        assertEquals(5, ScFuncLib.getVar(a, "甲").getValue());
        assertEquals(9, ScFuncLib.getVar(b, "乙").getValue());

        // Registering a quick script runs it at once, so Scan is already waiting when regScript
        // returns. MoveChr names role 99, which the map lacks; after LEFT the script still goes on
        // to set 扫过.
        Script quick = script(new short[] { 19, 6, 0, 52, 52 }, new String[][] { {}, {}, { "扫过" }, {}, {} },
                new int[][] { {}, { 99, 16, 0 }, { 1 }, {}, {} });
        quick.isQuickScript = true;
        ScInterPreter.regScript(quick);
        assertTrue(Global.scaning);
        press("LEFT");
        tickUntil(() -> !quick.alive, 5);
        assertEquals(Global.KEY_LEFT, var(0));
        assertEquals(1, ScFuncLib.getConst("扫过").getValue());
    }

    private Event event(String script) {
        for (int i = 0; i < game.mm.map.evtList.size(); i++) {
            Event e = (Event) game.mm.map.evtList.elementAt(i);
            // Event script names carry the /rpg/script/ prefix. The result is null until the
            // script adds the event, which lets answerUntil poll for it.
            if (e.scriptName.equals("/rpg/script/" + script))
                return e;
        }
        return null;
    }

    private Enemy enemy() {
        // Walks the role list from its head and returns the first Enemy, or null when there is
        // none.
        for (Role r = game.mm.map.roleList.start; r != null; r = r.next)
            if (r instanceof Enemy)
                return (Enemy) r;
        return null;
    }
}
