package framework.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import com.openfeint.api.resource.Achievement;

import framework.Global;
import framework.beans.Mission;
import framework.beans.MissionAdd;
import framework.map.MapManager;
import framework.user.player.Hero;
import framework.user.player.HeroPreperty;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Missions by script: the bounty board of Map01 (23,7) and its side mission 卫兵的药水 (data:
 * rpgdata content/scripts.py board_potion).
 */
public class MissionNotifyTest extends GameTest {
    private static final int POTION = 11;

    private static String text(Object notify, String field) throws Exception {
        Field f = MissionNotify.class.getDeclaredField(field);
        f.setAccessible(true);
        return String.join("", (String[]) f.get(notify));
    }


    /** Presses FIRE (text boxes, notices) until the condition holds. */
    private void fireUntil(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++)
            press("FIRE");
        assertTrue(condition.getAsBoolean());
    }

    /** The hero menu's 任务 page: each listed mission's name and state. */
    private String missionPage(HeroPreperty hp) {
        press("SOFT_LEFT");
        for (int i = 0; i < 4; i++)
            press("RIGHT");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < hp.getPlayerMissionSize(); i++)
            b.append(hp.getPlayerMissionName(i)).append(hp.getPlayerMissionState(i));
        press("SOFT_RIGHT");
        assertEquals(MapManager.NORMAL, game.mm.state);
        return b.toString();
    }

    @Test
    public void boardPutsTheMissionByItsPanelDropsItAndFinishesIt() throws Exception {
        newGameOn("Map01", 34, 16, 6);
        HeroPreperty hp = ((Hero) game.mm.getMainHero()).getHeroPreperty();
        Mission m = Global.missions[POTION];
        Achievement.unlocked.removeAllElements();
        // put: the panel shows its description, target and reward; closing it takes the mission
        fireOn(23, 6, 0);
        fireUntil(() -> Global.currNotify instanceof MissionNotify);
        MissionNotify panel = (MissionNotify) Global.currNotify;
        assertEquals(m.descript, text(panel, "mdstr"));
        assertEquals(MissionAdd.datas[POTION].target, text(panel, "mtstr"));
        assertEquals(MissionAdd.datas[POTION].reward, text(panel, "mrstr"));
        assertEquals(0, m.state);
        fireUntil(() -> Global.currNotify != panel);
        assertEquals(1, m.state);
        answerUntilFree();
        assertEquals("卫兵的药水未完", missionPage(hp));

        // without two 小红药 the board offers to give it up: the second answer drops it
        fireOn(23, 6, 0);
        fireUntil(() -> Global.isChoiceActive && !Global.isTextBoxActive);
        press("DOWN");
        press("FIRE");
        answerUntilFree();
        assertEquals(0, m.state);
        assertEquals("", missionPage(hp));

        // taken again and finished with two 小红药: done, and its achievement is unlocked
        fireOn(23, 6, 0);
        fireUntil(() -> m.state == 1);
        answerUntilFree();
        Global.itemList[120].setValue(2);
        fireOn(23, 6, 0);
        answerUntilFree();
        assertEquals(2, m.state);
        assertEquals("1073559392", Achievement.unlocked.lastElement());
        assertEquals("卫兵的药水完成", missionPage(hp));
    }

    @Test
    public void panelClosesOnlyOnceShownAndTakesOnlyAMissionNotTaken() {
        newGameOn("Map01", 34, 16, 7);
        Mission m = Global.missions[POTION];
        MissionNotify panel = new MissionNotify(POTION);
        Global.notify.addElement(panel);
        ticks(1);
        // a close asked for while it opens is dropped; it never ends by itself
        panel.notifyClose();
        ticks(80);
        assertSame(panel, Global.currNotify);
        assertEquals(0, m.state);
        press("FIRE");
        tickUntil(() -> Global.currNotify != panel, 40);
        assertEquals(1, m.state);

        // a mission already done stays done when a panel for it closes
        m.finishMission();
        MissionNotify again = new MissionNotify(POTION);
        Global.notify.addElement(again);
        for (int i = 0; i < 40 && Global.currNotify != again; i++)
            ticks(1);
        for (int i = 0; i < 40 && Global.currNotify == again; i++)
            press("FIRE");
        assertTrue(Global.currNotify != again);
        assertEquals(2, m.state);
    }

    /** A one-line notice clips its text to its window, and gives the screen back after it. */
    @Test
    public void aShownNoticeLeavesTheWholeScreenToWhatFollows() {
        InfoNotify notice = new InfoNotify("路上小心", false);
        Graphics g = Image.createImage(480, 320).getGraphics();
        for (int i = 0; i < 40 && notice.state != 1; i++)
            notice.paint(g);
        notice.paint(g);
        assertEquals(480, g.getClipWidth());
        assertEquals(320, g.getClipHeight());
    }
}
