/*
 * Casts magic 3 from the NUM9 quick slot in an arena with four enemies and follows the spell to
 * its end. Each tick until the hero's state returns to 0, the loop records whether the map was
 * shut down and collects every FireBall seen in the role list. The checks then cover the MP cost,
 * the ball count, the map running again, FireBallFactory.sum back at 0 and at least one enemy
 * losing HP.
 */
package framework.user.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.map.MapManager;
import framework.map.sprite.Role;
import framework.user.player.Enemy;
import framework.user.player.Hero;
import framework.user.player.HeroPreperty;

import java.util.IdentityHashMap;

import org.junit.Test;

public class FireBallFactoryTest extends GameTest {
    @Test
    public void key9RainsFireballsOnTheScreen() {
        Enemy[] e = arena(7, 0, 1, 2, 3);
        MapManager mm = game.mm;
        Hero hero = (Hero) mm.getMainHero();
        HeroPreperty hp = hero.getHeroPreperty();
        mm.ui.isShowCatchInfo = true;
        mm.ui.isOverTeachItem = true;
        // Level 30 and full MP come before the cast. Magic 3 is raised to level 2 and bound to the
        // NUM9 quick slot, so one press of that key casts it.
        hp.setLevel(30);
        hp.setNowMp(hp.getTotalMp());
        hp.getPlayerMagic(3).setMagicLevel(2);
        hp.setPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_NUM_9, 3);
        int[] life = new int[e.length];
        for (int i = 0; i < e.length; i++) {
            // The enemies start 40 px ahead of the hero and sit 48 px apart, alternating 32 px
            // above and below him; for example, i = 1 is placed at (x + 88, y + 32).
            e[i].setLocation(hero.x + 40 + 48 * i, hero.y + (i % 2 == 0 ? -32 : 32));
            life[i] = e[i].getEnemyHp();
        }
        int mp = hp.getNowMp();
        press("NUM9");
        assertEquals(16, hero.state);
        assertEquals(mp - Magic.datas[3].spendSp, hp.getNowMp());

        // level 2 rains 15 balls in two waves while the map is shut down, and the hero waits
        IdentityHashMap<Role, Boolean> balls = new IdentityHashMap<>();
        boolean shut = false;
        // Capped at 400 ticks. shut is true if shutDownMap was set on any tick.
        for (int i = 0; i < 400 && hero.state != 0; i++) {
            ticks(1);
            shut |= mm.map.shutDownMap;
            for (Role r = mm.map.roleList.start; r != null; r = r.next)
                if (r instanceof FireBall)
                    balls.put(r, true);
        }
        assertEquals(0, hero.state);
        assertTrue(shut);
        assertFalse(mm.map.shutDownMap);
        assertEquals(15, balls.size());
        assertEquals(0, FireBallFactory.sum);
        boolean hurt = false;
        for (int i = 0; i < e.length; i++)
            hurt |= e[i].getEnemyHp() < life[i];
        assertTrue(hurt);
    }
}
