/*
 * Plays saves and loads end to end through the game's own menus, scripts and the SaveManager
 * calls. play() changes the hero, an NPC, items, money, missions, boxes, stats, equipment, quick
 * slots, magic, tutorial flags and a script variable, and state() turns all of these into one
 * string. Each test compares that string taken before a save with the one taken after a load.
 * loaded() refreshes the fields mm and hp after every load, so later reads go to the current map
 * manager and hero. The static Global.rmsExists, rmsDate and rmsTime tables are indexed by slot,
 * and slot 2 is the one the script's save stone writes.
 */
package framework.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.Global;
import framework.SimpleGame;
import framework.cover.CoverManager;
import framework.map.MapManager;
import framework.map.sprite.Role;
import framework.script.ScFuncLib;
import framework.user.player.Hero;
import framework.user.player.HeroPreperty;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * Saves (script command 33, the system menu) and loads (command 34, the cover's Continue screen),
 * across a restart of the program and after dying or going back to the title.
 */
public class SaveManagerTest extends GameTest {
    /**
     * The same facing codes as the script tests: LEFT and RIGHT are the ones passed to fireOn and
     * setDirForce.
     */
    private static final int LEFT = 2, RIGHT = 3;
    private MapManager mm;
    private HeroPreperty hp;

    private void newGame() {
        toMenu();
        press("FIRE");
        settle();
    }

    /** The loaded map is current. */
    private void loaded() {
        // Waits until the map manager is current and loading has reached its maximum, then rereads
        // mm and hp from it.
        tickUntil(() -> game.currSubSys == game.mm && SimpleGame.loadingProgress >= SimpleGame.loadingMax, 600);
        mm = game.mm;
        hp = ((Hero) mm.getMainHero()).getHeroPreperty();
    }

    /** The map is current, its place notice put away and its scripts done. */
    private void settle() {
        loaded();
        // Four rounds of ten ticks, dropping notices after each round, clear the place notices.
        // The last wait is for every script to end.
        for (int i = 0; i < 4; i++) {
            ticks(10);
            dropNotices();
        }
        tickUntil(() -> Global.noneActiveScript, 100);
    }

    /** The hero on tile (tx, ty) facing dir presses FIRE, then the bubbles are answered. */
    private void station(int tx, int ty, int dir) {
        fireOn(tx, ty, dir);
        // Answers at most ten bubbles before settling.
        for (int i = 0; i < 10 && Global.isTextBoxActive; i++)
            press("FIRE");
        settle();
    }

    /** From the cover's menu: Continue, then FIRE on slot. */
    private void continueSlot(int slot) {
        // Continue is one step right of New game. Slot n is reached with n DOWN presses from the
        // first slot.
        tickUntil(() -> game.cover.state == CoverManager.MENU_NEW, 200);
        press("RIGHT");
        press("FIRE");
        assertEquals(CoverManager.SCREEN_CONTINUE, game.cover.state);
        for (int i = 0; i < slot; i++)
            press("DOWN");
        press("FIRE");
        loaded();
    }

    private Role npc(int id) {
        return mm.map.roleList.getRole(id);
    }

    /** Everything the issue lists, as one string. */
    private String state() {
        Role hero = mm.getMainHero(), merchant = npc(2);
        StringBuilder b = new StringBuilder(mm.map.mapName);
        // The hero is compared by tile but the merchant by exact pixel, so a load must restore the
        // NPC to the very pixel.
        b.append(" hero ").append(hero.x / 16).append(',').append(hero.y / 16).append(" d").append(hero.getDirect());
        b.append(" npc ").append(merchant.x).append(',').append(merchant.y).append(" d").append(merchant.getDirect())
                .append(" s").append(merchant.status);
        b.append(" items");
        for (int i = 0; i < Global.itemList.length; i++)
            if (Global.itemList[i].getValue() != 0)
                b.append(' ').append(i).append('=').append(Global.itemList[i].getValue());
        b.append(" money ").append(hp.getMoney()).append(" missions");
        for (int i = 0; i < Global.missions.length; i++)
            b.append(' ').append(Global.missions[i].state);
        b.append(" boxes");
        for (int i = 0; i < Global.boxList.length; i++)
            b.append(' ').append(Global.boxList[i].isOpen);
        b.append(" lv ").append(hp.getLevel()).append(" hp ").append(hp.getNowHp()).append(" mp ").append(hp.getNowMp())
                .append(" exp ").append(hp.getNowExp()).append(" equip");
        for (int i = 0; i < 4; i++)
            b.append(' ').append(hp.getPlayerEquip(i));
        b.append(" quick");
        for (int i = 0; i < 6; i++)
            b.append(' ').append(hp.getPlayerQuickItemItem(i));
        b.append(" magic");
        for (int i = 0; i < 8; i++)
            b.append(' ').append(hp.getPlayerMagic(i).getMagicLevel());
        b.append(" teach ").append(mm.ui.teachState).append(mm.ui.isOverTeachItem).append(mm.ui.isShowThrowInfo);
        // A missing chief_talked counts as 0.
        b.append(" talked ").append(ScFuncLib.getConst("chief_talked") == null ? 0 : ScFuncLib.getConst("chief_talked").getValue());
        return b.toString();
    }

    /** Changes everything state() shows. */
    private void play() {
        Role hero = mm.getMainHero();
        // Centre of tile (20, 12).
        hero.setLocation(20 * 16 + 8, 12 * 16 + 8);
        hero.setDirForce(RIGHT);
        Role merchant = npc(2);
        merchant.setLocation(25 * 16 + 8, 11 * 16 + 8);
        merchant.setDirForce(LEFT);
        merchant.status = 2;
        Global.itemList[120].setValue(3);
        Global.itemList[1].setValue(1);
        hp.setMoney(77);
        Global.missions[0].state = 1;
        Global.boxList[0].setBoxState(true);
        hp.setLevel(3);
        hp.setNowHp(10);
        hp.setNowMp(5);
        hp.setExp(12);
        hp.setPlayerEquip(0, 1);
        hp.setPlayerQuickItemItem(0, 1);
        hp.setPlayerQuickItemItem(4, 120);
        hp.getPlayerMagic(1).setMagicLevel(2);
        mm.ui.teachState = 1;
        mm.ui.isOverTeachItem = true;
        mm.ui.isShowThrowInfo = true;
        // With a null script, getCalcable reaches the global variable, which is what state() reads
        // with getConst.
        ScFuncLib.getCalcable(null, "chief_talked").setValue(1);
    }

    @Test
    public void scriptSavesTheAutoSlotAndLoadsItBack() throws Exception {
        newGame();
        // Jumps straight to Map03 tile (20, 5), beside the two stones.
        ScFuncLib.loadMap(game, "Map03", 20, 5);
        settle();
        hp.setMoney(30);
        station(19, 5, LEFT);                       // the save stone: SaveGame
        assertTrue(Global.rmsExists[2]);
        // The save stone writes slot 2 only.
        assertFalse(Global.rmsExists[0] || Global.rmsExists[1]);
        // rpg_zpxds2 begins with the date and time the slot shows, then the items
        DataInputStream din = new DataInputStream(new ByteArrayInputStream(new DataBase("rpg_zpxds2").getRec()));
        assertEquals(Global.rmsDate[2], din.readUTF());
        assertEquals(Global.rmsTime[2], din.readUTF());
        assertTrue(Global.rmsDate[2].matches("\\d{4}\\.\\d{1,2}\\.\\d{1,2}\\.") && Global.rmsTime[2].matches("\\d{1,2}:\\d\\d"));
        assertEquals(Global.itemList.length, din.readInt());

        // Money is changed after the save, so reading back 30 shows that the load took it from the
        // record.
        hp.setMoney(5);
        station(21, 5, RIGHT);                      // the load stone: LoadGame 2
        assertEquals(30, hp.getMoney());
        assertEquals("Map03.map", mm.map.mapName);
        assertEquals(19, mm.getMainHero().x / 16);
        // The hero faces LEFT, the way he faced the save stone when he saved.
        assertEquals(LEFT, mm.getMainHero().getDirect());
        assertEquals(MapManager.NORMAL, mm.state);
    }

    @Test
    public void aSaveOutlivesTheProgramAndContinuesAsSaved() {
        newGame();
        play();
        press("SOFT_RIGHT");                        // the menu stops the wandering NPCs
        String saved = state();
        press("DOWN");
        press("FIRE");
        press("DOWN");
        press("FIRE");                              // 存档 into slot 1
        assertTrue(Global.rmsExists[1]);
        String date = Global.rmsDate[1], time = Global.rmsTime[1];

        // Stops the program and wipes the static slot tables, so whatever they hold after the
        // restart must have been read from storage.
        controller.pause().stop().destroy();
        Arrays.fill(Global.rmsExists, false);
        Arrays.fill(Global.rmsDate, null);
        Arrays.fill(Global.rmsTime, null);
        startProgram();
        toMenu();
        press("RIGHT");
        press("FIRE");
        assertEquals(CoverManager.SCREEN_CONTINUE, game.cover.state);
        // Only slot 1 has a save, and its date and time match what was shown before the restart.
        assertFalse(Global.rmsExists[0] || Global.rmsExists[2]);
        assertTrue(Global.rmsExists[1]);
        assertEquals(date, Global.rmsDate[1]);
        assertEquals(time, Global.rmsTime[1]);
        press("DOWN");
        press("FIRE");
        loaded();
        assertEquals(saved, state());
    }

    @Test
    public void dyingOrGoingBackToTheTitleThenContinuing() {
        newGame();
        play();
        String saved = state();
        game.save.saveGame(0);

        hp.setMoney(500);
        ((Hero) mm.getMainHero()).setState(15);    // hp ran out
        // Two ticks after the hp state is set, the map reaches DEAD; FIRE then hands control to
        // the cover.
        ticks(2);
        assertEquals(MapManager.DEAD, mm.state);
        press("FIRE");
        assertEquals(game.cover, game.currSubSys);
        continueSlot(0);
        assertEquals(saved, state());
        // The hero's state is 0 after the load, so the death does not carry over into the
        // continued game.
        assertEquals(0, ((Hero) mm.getMainHero()).state);

        dropNotices();
        hp.setMoney(500);
        // The second route back to the title is the game-finish screen, which FIRE leaves for the
        // menu.
        ScFuncLib.gameFinish(game);
        assertEquals(CoverManager.SCREEN_GAMEFINISH, game.cover.state);
        press("FIRE");                              // the end screen, back to the menu
        continueSlot(0);
        assertEquals(saved, state());
    }

    @Test
    public void repeatableBoxesAreNotLoadedAndARecordWithoutDateIsNoSave() {
        newGame();
        // Global.boxList is static, so the finally block puts repeatable back to false for later
        // tests.
        Global.boxList[1].repeatable = true;
        try {
            Global.boxList[0].setBoxState(true);
            Global.boxList[1].setBoxState(true);
            game.save.saveGame(0);
            game.save.loadGame(0);
            assertTrue(Global.boxList[0].isOpen);
            // The repeatable box was opened before the save but is closed after the load, while
            // the ordinary box stays open.
            assertFalse(Global.boxList[1].isOpen);
        } finally {
            Global.boxList[1].repeatable = false;
        }
        // A record stored with nothing in it carries no date. rmsExists reports it as no save and
        // puts 无记录 in place of the date.
        new DataBase("rpg_zpxds1").storeRec();      // an empty record
        assertFalse(Global.rmsExists(1, "rpg_zpxds1"));
        assertEquals("无记录", Global.rmsDate[1]);
    }
}
