package framework.user.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.Global;
import framework.cover.CoverManager;
import framework.map.MapManager;
import framework.map.event.Event;
import framework.script.ScInterPreter;
import framework.user.item.EquipItem;
import framework.user.magic.PlayerMagic;
import framework.user.player.Hero;
import framework.user.player.HeroPreperty;
import framework.util.Tool;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class UserInterfaceTest extends GameTest {
    private MapManager mm;
    private HeroPreperty hp;

    /** Cover, new game, and the map running with no script. */
    private void newGame() {
        tickUntil(() -> game.cover.state == CoverManager.MUSIC, 200);
        press("SOFT_RIGHT");
        tickUntil(() -> game.cover.state == CoverManager.MENU_NEW, 200);
        press("FIRE");
        settle();
        mm = game.mm;
        hp = ((Hero) mm.getMainHero()).getHeroPreperty();
    }

    /**
     * Lets a loaded map's scene change and auto event run. Its notices (place name, welcome) end by
     * the wall clock, so they are dropped.
     */
    private void settle() {
        tickUntil(() -> game.currSubSys == game.mm, 100);
        for (int i = 0; i < 4; i++) {
            ticks(10);
            dropNotices();
        }
        tickUntil(() -> Global.noneActiveScript, 100);
    }

    /** The blocking notice an action showed is dropped. */
    private void closeInfo() {
        assertTrue(Global.notifing && Global.currNotify.blocking);
        dropNotices();
    }

    /** A fingerprint of the HUD drawn alone on a blank image, in a rectangle. */
    private int hud(int x, int y, int w, int h) {
        Image img = Image.createImage(480, 320);
        mm.ui.drawUserInterface(img.getGraphics());
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, x, y, w, h);
        return Arrays.hashCode(rgb);
    }

    /** A fingerprint of the screen's pixels in a rectangle. */
    private int region(int x, int y, int w, int h) {
        int sum = 0;
        for (int j = y; j < y + h; j++)
            for (int i = x; i < x + w; i++)
                sum = sum * 31 + pixel(i, j);
        return sum;
    }

    @Test
    public void hudShowsBarsSlotsCooldownsComboLevelUpAndLittleMap() {
        newGame();
        ticks(1);
        assertEquals(0xffd01010, pixel(70, 293));          // hp bar, full
        assertEquals(0xffc8b070, pixel(480 - 6 - 96 - 1, 5)); // little map frame, top right
        int potionSlot = region(8, 128, 24, 24);
        Global.itemList[120].setValue(2);
        hp.setPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_STAR, 120);
        hp.setNowHp(1);
        ticks(1);
        assertEquals(0xff000000, pixel(200, 293));
        assertNotEquals(potionSlot, region(8, 128, 24, 24));
        // the * key drinks one; its cooldown runs while the HUD draws it, then ends
        press("STAR");
        PlayerMagic cd = hp.getPlayerHpCd();
        assertTrue(cd.isCding());
        assertEquals(1, Global.itemList[120].getValue());
        int left = cd.getNowCdTimeLeft();
        ticks(2);
        assertTrue(cd.getNowCdTimeLeft() < left);
        tickUntil(() -> !cd.isCding(), 100);

        // the combo count (top centre) and the level-up show (above the hero) run out
        int top = hud(225, 30, 30, 20);
        mm.ui.addCombo();
        mm.ui.addCombo();
        assertNotEquals(top, hud(225, 30, 30, 20));
        ticks(30);
        assertEquals(top, hud(225, 30, 30, 20));
        int hx = mm.getMainHero().x - mm.map.viewX;
        int hy = mm.getMainHero().y - mm.map.viewY;
        int above = hud(hx - 20, hy - 110, 40, 60);
        hp.addExp(hp.getTotalExp());
        assertEquals(2, hp.getLevel());
        assertNotEquals(above, hud(hx - 20, hy - 110, 40, 60));
        ticks(20);
        assertEquals(above, hud(hx - 20, hy - 110, 40, 60));

        // the little map is the map image shrunk: each row shown is the source row it maps to
        int[] rows = { 0xff000001, 0xff000002, 0xff000003, 0xff000004 };
        int[] shrunk = new int[2];
        Tool.zoomImage(Image.createRGBImage(rows, 1, 4, true), 1, 2).getRGB(shrunk, 0, 1, 0, 0, 1, 2);
        assertArrayEquals(new int[] { rows[1], rows[3] }, shrunk);
    }

    @Test
    public void heroMenuPagesEquipQuickSlotsSkillsAndMissions() {
        newGame();
        Global.itemList[4].setValue(1);     // 陈旧拳套
        Global.missions[0].state = 1;
        hp.setMoney(1000);
        press("SOFT_LEFT");
        assertEquals(MapManager.LEFTMENU, mm.state);
        // 物品: the weapon goes from the backpack into the hand
        press("RIGHT");
        press("FIRE");
        press("FIRE");
        assertEquals(4, hp.getPlayerEquip(0));
        assertEquals(0, Global.itemList[4].getValue());
        assertEquals(0, hp.getPlayerBackPickSize(0));
        // 设置: key 1 gets the learnt magic 0
        press("SOFT_RIGHT");
        press("RIGHT");
        press("FIRE");
        press("FIRE");
        press("FIRE");
        assertEquals(0, hp.getPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_NUM_1));
        // 技能: magic 0 goes up a level for its money
        press("SOFT_RIGHT");
        press("RIGHT");
        press("FIRE");
        int price = hp.getPlayerMagic(0).getMagicSpendMoney();
        press("FIRE");
        assertEquals(2, hp.getPlayerMagic(0).getMagicLevel());
        assertEquals(1000 - price, hp.getMoney());
        // 任务: the taken mission is listed
        press("SOFT_RIGHT");
        press("RIGHT");
        assertEquals(1, hp.getPlayerMissionSize());
        assertEquals("未完", hp.getPlayerMissionState(0));
        press("SOFT_RIGHT");
        assertEquals(MapManager.NORMAL, mm.state);
    }

    @Test
    public void systemMenuSavesAsksBeforeOverwriteLoadsSoundHelpAndExit() {
        newGame();
        press("SOFT_RIGHT");
        assertEquals(MapManager.RIGHTMENU, mm.state);
        press("DOWN");
        press("FIRE");
        press("FIRE");                      // 存档 into slot 0
        assertTrue(Global.rmsExists[0]);
        hp.setMoney(500);
        press("FIRE");                      // slot 0 is taken: it asks, and 否 keeps it
        press("SOFT_RIGHT");
        press("SOFT_RIGHT");
        press("DOWN");
        press("FIRE");
        press("FIRE");                      // 读取 slot 0
        settle();
        assertEquals(0, ((Hero) mm.getMainHero()).getHeroPreperty().getMoney());

        press("SOFT_RIGHT");
        press("DOWN");
        press("DOWN");
        press("DOWN");
        press("FIRE");
        press("UP");
        press("FIRE");                      // 音乐开
        assertTrue(Global.enableSound);
        press("DOWN");
        press("FIRE");
        int help = region(20, 60, 200, 100);
        press("DOWN");                      // 帮助, second page
        assertNotEquals(help, region(20, 60, 200, 100));
        press("SOFT_RIGHT");
        press("DOWN");
        press("FIRE");
        assertFalse(midlet.isFinishing());
        press("FIRE");                      // 退出游戏, 是
        assertTrue(midlet.isFinishing());
    }

    @Test
    public void bigMapShowsTheVisitedAndCurrentRegion() {
        newGame();
        assertEquals(0, hp.nowMapIndex);    // 围墙村
        assertTrue(hp.mapState[0]);
        assertFalse(hp.mapState[1]);
        press("SOFT_LEFT");
        press("LEFT");                      // the tabs wrap round to 地图
        press("FIRE");
        assertEquals(MapManager.BIGMAP, mm.state);
        ticks(1);
        assertEquals(0xff8a5a1a, pixel(40, 40));   // the current region's cell
        press("SOFT_RIGHT");
        assertEquals(MapManager.LEFTMENU, mm.state);
    }

    @Test
    public void merchantOpensTheShopToBuyAndSell() {
        newGame();
        for (int i = 0; i < mm.map.evtList.size(); i++) {
            Event e = (Event) mm.map.evtList.elementAt(i);
            if (e.scriptName.endsWith("/talk_merchant"))
                ScInterPreter.regScript(ScInterPreter.LoadScript(e.scriptName, e.npc, false));
        }
        for (int i = 0; i < 10 && mm.state != MapManager.SHOP; i++)
            press("FIRE");                  // through the greeting
        assertEquals(MapManager.SHOP, mm.state);
        hp.setMoney(100);
        press("FIRE");                      // 小红药 for 20
        assertEquals(80, hp.getMoney());
        assertEquals(1, Global.itemList[120].getValue());
        press("RIGHT");
        press("FIRE");                      // sold back at its price
        assertEquals(100, hp.getMoney());
        assertEquals(0, Global.itemList[120].getValue());
        press("SOFT_RIGHT");
        assertEquals(MapManager.NORMAL, mm.state);
    }

    @Test
    public void itemTutorialRunsOnceAndItsFlagsAreSavedWithTheMap() {
        newGame();
        hp.addItem(120);
        assertEquals(1, Global.itemList[0].getValue());   // the tutorial's weapon
        ticks(2);
        assertEquals(MapManager.LEFTMENU, mm.state);      // opened on the backpack
        assertTrue(mm.ui.isOverTeachItem);
        press("SOFT_RIGHT");
        press("SOFT_RIGHT");
        hp.addItem(121);
        ticks(2);
        assertEquals(1, Global.itemList[0].getValue());
        assertEquals(MapManager.NORMAL, mm.state);

        mm.ui.teachState = 1;
        mm.ui.isShowThrowInfo = true;
        game.save.saveGame(0);
        mm.ui.teachState = 0;
        mm.ui.isOverTeachItem = false;
        mm.ui.isShowThrowInfo = false;
        game.save.loadGame(0);
        assertEquals(1, mm.ui.teachState);
        assertTrue(mm.ui.isOverTeachItem);
        assertTrue(mm.ui.isShowThrowInfo);
    }

    @Test
    public void equipMovesItemsLockedStaysLockedBuyNeedsMoney() {
        newGame();
        EquipItem.EquipItemBean shoes = EquipItem.datas[7];
        try {
            Global.itemList[0].setValue(1);
            Global.itemList[4].setValue(1);
            shoes.isLock = 1;
            Global.itemList[7].setValue(1);
            press("SOFT_LEFT");
            press("RIGHT");
            press("FIRE");
            press("FIRE");                  // 破损拳套 on
            press("DOWN");
            press("FIRE");                  // 陈旧拳套 on, 破损拳套 back into the backpack
            assertEquals(4, hp.getPlayerEquip(0));
            assertEquals(1, Global.itemList[0].getValue());
            assertEquals(0, Global.itemList[4].getValue());
            press("LEFT");
            press("LEFT");                  // 鞋子
            press("FIRE");                  // locked: it stays in the backpack
            closeInfo();
            assertEquals(-1, hp.getPlayerEquip(3));
            assertEquals(1, Global.itemList[7].getValue());
            press("SOFT_RIGHT");
            press("SOFT_RIGHT");

            mm.ui.enterShop(new int[] {7, 120});
            hp.setMoney(30);
            press("FIRE");                  // locked: not sold to the hero
            closeInfo();
            assertEquals(30, hp.getMoney());
            assertEquals(1, Global.itemList[7].getValue());
            hp.setMoney(10);
            press("DOWN");
            press("FIRE");                  // 20 is more than 10
            closeInfo();
            assertEquals(10, hp.getMoney());
            assertEquals(0, Global.itemList[120].getValue());
        } finally {
            shoes.isLock = 0;
        }
    }
}
