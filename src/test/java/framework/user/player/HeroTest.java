/*
 * Exercises the hero inside a running game by pressing keys and ticking frames, then checks its
 * state, MP and HP, cooldowns and item counts. Each test builds an arena and takes the main hero
 * and its property object. It sets levels, magic levels, quick slots and stock directly, then
 * presses keys and waits with tickUntil bounds. The tests cover casting magic from number keys
 * with passive bonuses, drinking potions from the star and pound keys, and death followed by a new
 * game.
 */
package framework.user.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.Global;
import framework.map.MapManager;
import framework.user.item.EquipItem;
import framework.user.magic.Magic;
import framework.user.magic.PlayerMagic;

import org.junit.Test;

public class HeroTest extends GameTest {
    @Test
    public void keys137CastTheLearntBigAttacksForMp() {
        Enemy[] e = arena(4, 3, 2);
        Hero hero = (Hero) game.mm.getMainHero();
        HeroPreperty hp = hero.getHeroPreperty();
        game.mm.ui.isShowCatchInfo = true;
        hp.setLevel(20);
        String[] keys = {"NUM1", "NUM3", "NUM7"};
        for (int i = 0; i < 3; i++) {
            hp.getPlayerMagic(i).setMagicLevel(1);
            hp.setPlayerQuickItemItem(i, i);
        }
        hp.setNowMp(hp.getTotalMp());
        for (int i = 0; i < 3; i++) {
            // i % 2 picks the target in the order e[0], e[1], e[0]; the third arena enemy is never
            // targeted.
            Enemy enemy = e[i % 2];
            // The hero must be idle (state 0) and the enemy in state 20 before the enemy is moved
            // 20 px to its right, so each cast has a target in reach.
            tickUntil(() -> hero.state == 0 && enemy.state == 20, 100);
            enemy.setLocation(hero.x + 20, hero.y);
            int mp = hp.getNowMp(), life = enemy.getEnemyHp();
            press(keys[i]);
            // A cast puts the hero in state 5 + slot: 5, 6, then 7.
            assertEquals(5 + i, hero.state);
            assertEquals(mp - Magic.datas[i].spendSp, hp.getNowMp());
            assertTrue(hp.getPlayerMagic(i).isCding());
            tickUntil(() -> enemy.getEnemyHp() < life, 30);
            // Waiting for the hero to go idle again means the repeated press below is refused only
            // because of the cooldown.
            tickUntil(() -> hero.state == 0, 60);
            // cooling down it does nothing
            press(keys[i]);
            assertEquals(0, hero.state);
        }

        // with too little mp the key is taken but nothing is cast; an empty slot does nothing
        tickUntil(() -> !hp.getPlayerMagic(0).isCding(), 200);
        hp.setNowMp(Magic.datas[0].spendSp - 1);
        assertTrue(hero.keyNum1Pressed());
        assertEquals(0, hero.state);
        assertFalse(hp.getPlayerMagic(0).isCding());
        assertFalse(hero.keyNum9Pressed());

        // the passive magics (4 hp, 5 mp, 6 crit, 7 defence) add their effect once learnt
        for (int i = 4; i < 8; i++)
            hp.getPlayerMagic(i).setMagicLevel(1);
        // At level 20 the row is datas[19], and each total is that base row plus one passive's
        // level-1 effect.
        HeroData.heroDataBean row = HeroData.datas[hp.getLevel() - 1];
        assertEquals(row.hp + Magic.datas[4].lv1Effect, hp.getTotalHp());
        assertEquals(row.sp + Magic.datas[5].lv1Effect, hp.getTotalMp());
        assertEquals(row.cirt + Magic.datas[6].lv1Effect, hp.getSAtt());
        assertEquals(row.def + Magic.datas[7].lv1Effect, hp.getDef());
    }

    @Test
    public void starAndPoundDrinkPotionsWithCooldowns() {
        arena(5);
        Hero hero = (Hero) game.mm.getMainHero();
        HeroPreperty hp = hero.getHeroPreperty();
        // With two potions the second drink empties the star slot, and the single pound potion
        // empties its slot at once.
        Global.itemList[120].setValue(2);
        Global.itemList[125].setValue(1);
        hp.setPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_STAR, 120);
        hp.setPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_POUND, 125);
        hp.setLevel(10);
        hp.setNowHp(1);
        hp.setNowMp(1);
        press("STAR");
        assertEquals(1 + EquipItem.datas[120].hp, hp.getNowHp());
        assertEquals(1, Global.itemList[120].getValue());
        PlayerMagic cd = hp.getPlayerHpCd();
        assertTrue(cd.isCding());
        press("STAR");
        assertEquals(1 + EquipItem.datas[120].hp, hp.getNowHp());
        // the HUD counts the cooldown down; the last potion empties the slot and starts none
        tickUntil(() -> !cd.isCding(), EquipItem.datas[120].def / 50 + 5);
        press("STAR");
        assertEquals(1 + 2 * EquipItem.datas[120].hp, hp.getNowHp());
        assertEquals(-1, hp.getPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_STAR));
        assertFalse(cd.isCding());

        press("POUND");
        assertEquals(1 + EquipItem.datas[125].sp, hp.getNowMp());
        assertEquals(-1, hp.getPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_POUND));
        // refused at full hp
        Global.itemList[120].setValue(1);
        hp.setPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_STAR, 120);
        hp.setNowHp(hp.getTotalHp());
        // At full HP the press returns false and uses no potion.
        assertFalse(hero.keyNumSPressed());
        assertEquals(1, Global.itemList[120].getValue());
    }

    @Test
    public void fallsAtZeroHpThenCoverAndACleanNewGame() {
        Enemy monkey = arena(6, 3)[0];
        MapManager mm = game.mm;
        Hero hero = (Hero) mm.getMainHero();
        mm.ui.isShowCatchInfo = true;
        // At 1 HP, with the enemy placed next to the hero, the hero dies within the 400-tick
        // bound.
        hero.getHeroPreperty().setNowHp(1);
        Global.itemList[120].setValue(3);
        monkey.setLocation(hero.x + 20, hero.y);
        tickUntil(() -> mm.state == MapManager.DEAD, 400);
        assertEquals(15, hero.state);
        // Two frames let the dead screen draw before its pixels are read.
        ticks(2);
        // the dead screen: "游戏失败" in red at the top
        boolean red = false;
        // Scans an 80 by 20 area for any pure opaque red pixel.
        for (int x = 200; x < 280; x++)
            for (int y = 10; y < 30; y++)
                red |= pixel(x, y) == 0xffff0000;
        assertTrue(red);
        press("FIRE");
        tickUntil(() -> game.currSubSys == game.cover, 100);

        newGameOn(null, 0, 0, 6);
        Hero fresh = (Hero) mm.getMainHero();
        HeroPreperty hp = fresh.getHeroPreperty();
        assertEquals(MapManager.NORMAL, mm.state);
        assertEquals(0, fresh.state);
        assertEquals(1, hp.getLevel());
        assertEquals(hp.getTotalHp(), hp.getNowHp());
        // This count was 3 before death, so the new game has reset the stock.
        assertEquals(0, Global.itemList[120].getValue());
    }
}
