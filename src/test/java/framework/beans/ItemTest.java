package framework.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.Global;
import framework.user.player.Hero;
import framework.user.player.HeroPreperty;

import org.junit.Test;

/**
 * Items, money and exp by script: the bounty board of Map01 (23,7) takes two 小红药 for its
 * mission's reward (data: rpgdata content/scripts.py board_potion).
 */
public class ItemTest extends GameTest {

    @Test
    public void boardTakesTwoPotionsForMoneyAndExpOnlyWhenTheHeroHasThem() {
        newGameOn("Map01", 34, 16, 8);
        HeroPreperty hp = ((Hero) game.mm.getMainHero()).getHeroPreperty();
        Item potion = Global.itemList[120];
        Global.missions[11].state = 1;
        potion.setValue(1);
        hp.setMoney(5);
        // one is too few (the count jump is not taken): the board asks, the first answer keeps it
        fireOn(23, 6, 0);
        for (int i = 0; i < 20 && (Global.isTextBoxActive || !Global.isChoiceActive); i++)
            press("FIRE");
        assertTrue(Global.isChoiceActive);
        press("FIRE");
        answerUntilFree();
        assertEquals(1, potion.getValue());
        assertEquals(5, hp.getMoney());
        assertEquals(0, hp.getNowExp());

        // with three, two are handed in for 40 money and 30 exp
        potion.setValue(3);
        fireOn(23, 6, 0);
        answerUntilFree();
        assertEquals(1, potion.getValue());
        assertEquals(45, hp.getMoney());
        assertEquals(30, hp.getNowExp());
        assertEquals(2, Global.missions[11].state);
    }
}
