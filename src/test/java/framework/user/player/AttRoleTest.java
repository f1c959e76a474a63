package framework.user.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.Global;
import framework.map.MapManager;
import framework.notifier.InfoNotify;

import java.lang.reflect.Field;

import org.junit.Test;

public class AttRoleTest extends GameTest {
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a blocking notice to open, confirms it with FIRE and returns its text. */
    private String confirmNotice() {
        tickUntil(() -> Global.notifing && Global.currNotify.blocking
                && ((InfoNotify) Global.currNotify).state == 1, 300);
        String text = (String) field(Global.currNotify, "info");
        press("FIRE");
        tickUntil(() -> !Global.notifing || !Global.currNotify.blocking, 100);
        return text;
    }

    @Test
    public void comboHitsKnocksBackAndKills() {
        Enemy mushroom = arena(2, 0)[0];
        MapManager mm = game.mm;
        Hero hero = (Hero) mm.getMainHero();
        HeroPreperty hp = hero.getHeroPreperty();
        mm.ui.isShowCatchInfo = true;
        mm.ui.isOverTeachItem = true;
        int row = -(mushroom.id + 100);
        EnemyProperty.datas[row].dropProperty = "120";
        EnemyProperty.datas[row].dropPropertyProbability = "100";
        Global.enemys[row].bindScript = "boss_down";
        hp.setExp(hp.getTotalExp() - 1);
        hp.setNowHp(10);
        hp.setNowMp(1);
        mushroom.setLocation(hero.x + 16, hero.y);

        // the first blow hurts it with a number and an effect, and knocks it back
        int x = mushroom.x, full = mushroom.getEnemyHp();
        press("FIRE");
        assertEquals(1, hero.state);
        tickUntil(() -> mushroom.getEnemyHp() < full, 10);
        assertEquals(full - mushroom.getEnemyHp(), field(mm.attNumbers.lastElement(), "num"));
        assertTrue(mm.attEffects.size() > 0);
        tickUntil(() -> mushroom.x > x, 10);
        assertEquals(23, mushroom.state);

        // the combo runs on while FIRE comes in its last frames, until the mushroom falls
        for (int i = 0; i < 300 && mushroom.state != 26; i++) {
            if (hero.state == 0 && mushroom.state == 20 && mushroom.getDistance(hero) > 20)
                mushroom.setLocation(hero.x + 16, hero.y);
            if (hero.canAttack())
                press("FIRE");
            else
                ticks(1);
        }
        assertEquals(26, mushroom.state);
        tickUntil(() -> !mushroom.isVisible(), 60);
        // exp and a level: hp and mp refilled and the level-up shown; money; the bound script
        assertEquals(2, hp.getLevel());
        assertEquals(Global.enemys[row].exp - 1, hp.getNowExp());
        assertEquals(hp.getTotalHp(), hp.getNowHp());
        assertEquals(hp.getTotalMp(), hp.getNowMp());
        assertTrue((Integer) field(mm.ui, "levelUpTime") > 0);
        assertTrue(hp.getMoney() >= EnemyProperty.datas[row].minMoney);
        assertEquals("首领被击败了！", confirmNotice());
        // the drop flies to the hero and is picked up
        hero.setLocation(mushroom.x, mushroom.y);
        tickUntil(() -> Global.itemList[120].getValue() == 1, 200);
    }

    /** An enemy thrown up by a blow (state 25) stands again once it is down. */
    @Test
    public void anEnemyKnockedUpStandsAgain() {
        Enemy mushroom = arena(2, 0)[0];
        game.mm.ui.isShowCatchInfo = true;
        mushroom.setState(25);
        tickUntil(() -> mushroom.state != 25, 100);
        assertEquals(20, mushroom.state);
    }

    @Test
    public void grabThrowAndHintsShowOnce() {
        Enemy[] e = arena(3, 2, 0);
        Enemy monkey = e[0], mushroom = e[1];
        MapManager mm = game.mm;
        Hero hero = (Hero) mm.getMainHero();
        // a monkey that comes within reach brings the grab hint
        monkey.setLocation(hero.x + 80, hero.y);
        assertEquals("按0键举起怪物", confirmNotice());
        assertTrue(mm.ui.isShowCatchInfo);

        // NUM0 grabs it; once it is up the throw hint shows
        tickUntil(() -> hero.state == 0 && monkey.state == 20, 100);
        monkey.setLocation(hero.x + 16, hero.y);
        hero.setDirForce(3);
        press("NUM0");
        tickUntil(() -> monkey.state == 27, 20);
        assertEquals(AttRole.HOLDING, hero.playerAddState);
        assertEquals(1, mm.ui.teachState);
        assertEquals("按黄色x键抛出", confirmNotice());
        assertTrue(mm.ui.isShowThrowInfo);

        // FIRE throws it into the mushroom: both are hurt
        mushroom.setLocation(hero.x + 48, hero.y);
        int monkeyHp = monkey.getEnemyHp(), mushroomHp = mushroom.getEnemyHp();
        press("FIRE");
        assertEquals(22, monkey.state);
        assertEquals(AttRole.NOTHING, hero.playerAddState);
        assertEquals(0, mm.ui.teachState);
        tickUntil(() -> mushroom.getEnemyHp() < mushroomHp && monkey.getEnemyHp() < monkeyHp, 40);

        // the next grab shows no hint
        tickUntil(() -> hero.state == 0 && monkey.state == 20, 100);
        monkey.setLocation(hero.x + 16, hero.y);
        press("NUM0");
        tickUntil(() -> monkey.state == 27, 20);
        ticks(10);
        assertFalse(Global.notifing);
    }
}
