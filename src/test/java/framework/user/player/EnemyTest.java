/*
 * Tests Enemy behaviour in arenas: chasing and hitting the hero, the damage formula with criticals
 * and its minimum of 1, reliving at the spawn point, and boss specials. The reflection helpers
 * read and write private fields, stats maps an enemy's id to its property row, and count walks the
 * map's role list. Stats rows are changed in place before the behaviour that reads them runs.
 */
package framework.user.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.map.MapManager;
import framework.map.sprite.Role;
import framework.user.magic.FireWall;
import framework.user.magic.Tornado;

import java.lang.reflect.Field;

import org.junit.Test;

public class EnemyTest extends GameTest {
    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so the named
     * field must be declared there.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Writes an int field the same way, with the same runtime-class limit.
     */
    private static void set(Object o, String name, int value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(o, value);
    }

    /**
     * Enemy ids map to rows by -(id + 100); for example, id -102 gives row 2.
     */
    private static EnemyProperty.EnemyPropertyBean stats(Enemy e) {
        return EnemyProperty.datas[-(e.id + 100)];
    }

    /**
     * Follows next from roleList.start and counts instances of kind, subclasses included.
     */
    private int count(Class<?> kind) {
        int n = 0;
        for (Role r = game.mm.map.roleList.start; r != null; r = r.next)
            if (kind.isInstance(r))
                n++;
        return n;
    }

    @Test
    public void noticesComesAfterAndHitsTheHero() throws Exception {
        Enemy monkey = arena(1, 2)[0];
        MapManager mm = game.mm;
        Hero hero = (Hero) mm.getMainHero();
        HeroPreperty hp = hero.getHeroPreperty();
        mm.ui.isShowCatchInfo = true;
        // out of its eye range it keeps to itself; in it, it comes after the hero
        monkey.setLocation(hero.x + 16 * 12, hero.y);
        ticks(100);
        assertTrue(monkey.getDistance(hero) > stats(monkey).eyeArea);
        monkey.setLocation(hero.x + 16 * 6, hero.y);
        tickUntil(() -> monkey.getDistance(hero) <= stats(monkey).attackArea, 300);
        int before = hp.getNowHp();
        tickUntil(() -> hp.getNowHp() < before, 300);
        // the hit's number and effect
        Object number = mm.attNumbers.lastElement();
        assertEquals(before - hp.getNowHp(), field(number, "num"));
        int type = (Integer) field(number, "type");
        // Type 2 is a plain hit and 3 a critical, as the checks below show.
        assertTrue(type == 2 || type == 3);
        assertTrue(mm.attEffects.size() > 0);

        // a critical hit doubles the attack before the defence is taken off; at least 1 gets through
        EnemyProperty.EnemyPropertyBean s = stats(monkey);
        // With attack fixed at 30 and defence d, a critical costs 60 - d (d = 10 loses 50), a
        // plain hit 30 - d, and attack 0 still costs 1. crit 100 forces the critical and crit -1
        // rules it out.
        s.lowAp = s.highAp = 30;
        int def = hp.getDef();
        s.crit = 100;
        int full = hp.getTotalHp();
        hp.setNowHp(full);
        hero.beHurt(mm.map, monkey, 0);
        assertEquals(full - (60 - def), hp.getNowHp());
        assertEquals(3, field(mm.attNumbers.lastElement(), "type"));
        s.crit = -1;
        hero.beHurt(mm.map, monkey, 0);
        assertEquals(full - (60 - def) - (30 - def), hp.getNowHp());
        assertEquals(2, field(mm.attNumbers.lastElement(), "type"));
        s.lowAp = s.highAp = 0;
        hero.beHurt(mm.map, monkey, 0);
        assertEquals(full - (60 - def) - (30 - def) - 1, hp.getNowHp());
    }

    @Test
    public void aRelivingEnemyComesBackWhereItWasMade() throws Exception {
        Enemy mushroom = arena(4, 0)[0];
        game.mm.ui.isShowCatchInfo = true;
        // isRelive is declared on Enemy itself, so it is set through Enemy.class. rx and ry hold
        // the point the enemy is brought back to.
        Field relive = Enemy.class.getDeclaredField("isRelive");
        relive.setAccessible(true);
        relive.setBoolean(mushroom, true);
        int x = (Integer) field(mushroom, "rx"), y = (Integer) field(mushroom, "ry");
        // Moved 32 px off that point and killed with state 26, it must vanish and then return in
        // state 20 at rx, with its row's full hp.
        mushroom.setLocation(x + 32, y);
        mushroom.setState(26);
        tickUntil(() -> !mushroom.isVisible(), 100);
        tickUntil(mushroom::isVisible, 600);
        assertEquals(20, mushroom.state);
        assertEquals(x, mushroom.x);
        assertEquals(stats(mushroom).hp, mushroom.getEnemyHp());
    }

    @Test
    public void bossesFightAsTheirAiSays() throws Exception {
        Enemy[] bosses = arena(5, 4, 5, 6);
        Hero hero = (Hero) game.mm.getMainHero();
        HeroPreperty hp = hero.getHeroPreperty();
        hp.setLevel(60);
        // Every boss is hidden first and slowed to attackDelay 50. Each is then shown in turn, so
        // only one fights at a time.
        for (Enemy boss : bosses) {
            boss.setVisible(false);
            stats(boss).attackDelay = 50;
        }
        for (Enemy boss : bosses) {
            boss.setVisible(true);
            // the monkey's fire walls and habi's tornadoes hurt on their own (the boss is hidden once
            // they are out); the knight hurts with his charge and his slam
            boolean slam = false, charge = false, spawned = false, spawnHit = false;
            // The knight (type 6) passes once a hit has landed in state 29 and one in state 30.
            // Types 4 and 5 pass once the hero is hurt after a FireWall or Tornado has appeared
            // and the boss was hidden, so the hit comes from the spawned role. The loop is capped
            // at 4000 ticks.
            for (int i = 0; i < 4000 && !(boss.enemy_type == 6 ? slam && charge : spawnHit); i++) {
                // While both are idle, the hero is put back at tile (12, 15), which is (200, 248),
                // with the boss 40 px to his right.
                if (boss.isVisible() && hero.state == 0 && boss.state == 20 && boss.getDistance(hero) != 40) {
                    hero.setLocation(12 * 16 + 8, 15 * 16 + 8);
                    boss.setLocation(hero.x + 40, hero.y);
                }
                // a special comes after five plain attacks: these are taken as done
                set(boss, "attTime", 5);
                // HP is set one below full each tick, so any loss within the tick shows a hit.
                // state is read before the tick to tell which attack landed.
                hp.setNowHp(hp.getTotalHp() - 1);
                int before = hp.getNowHp(), state = boss.state;
                ticks(1);
                boolean hit = hp.getNowHp() < before;
                slam |= hit && state == 29;
                charge |= hit && state == 30;
                spawnHit |= hit && spawned;
                if (!spawned && boss.enemy_type != 6 && count(boss.enemy_type == 4 ? FireWall.class : Tornado.class) > 0) {
                    spawned = true;
                    boss.setVisible(false);
                }
            }
            // The boss's name labels the failure.
            assertTrue(boss.name, boss.enemy_type == 6 ? slam && charge : spawnHit);
            boss.setVisible(false);
        }
    }
}
