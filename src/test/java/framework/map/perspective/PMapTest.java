package framework.map.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.SimpleGame;
import framework.cover.CoverManager;
import framework.map.sprite.Role;
import framework.user.player.AttRole;
import framework.user.player.Hero;

import org.junit.Test;

public class PMapTest extends GameTest {
    /** The gap (7, 17) in the fence of the chief's yard on Map01 is a clamp cell. */
    @Test
    public void clampCellsLetOnlyTheHeroThrough() {
        tickUntil(() -> game.cover.state == CoverManager.MUSIC, 200);
        press("SOFT_RIGHT");
        tickUntil(() -> game.cover.state == CoverManager.MENU_NEW, 200);
        press("FIRE");
        tickUntil(() -> game.currSubSys == game.mm && SimpleGame.loadingProgress >= SimpleGame.loadingMax, 300);
        PMap map = game.mm.map;
        Hero hero = (Hero) game.mm.getMainHero();
        Role merchant = map.roleList.getRole(2);
        hero.setLocation(7 * 16 + 8, 15 * 16 + 8);
        merchant.setLocation(9 * 16 + 8, 15 * 16 + 8);

        // the hero squeezes through slowly, the villager may not; fences and the map's rim stop both
        assertTrue(map.canPass(hero, 7, 17));
        assertEquals(AttRole.CLAMPING, hero.playerAddState);
        assertEquals(2, hero.getSpeed());
        assertTrue(map.canPass(hero, 7, 18));
        assertEquals(AttRole.NOTHING, hero.playerAddState);
        assertEquals(8, hero.getSpeed());
        assertFalse(map.canPass(merchant, 7, 17));
        assertFalse(map.canPass(hero, 8, 17));
        assertFalse(map.canPass(hero, -1, 15));

        // Entity's paths follow the same rule: tile by tile through the gap for the hero only
        int[] path = game.mm.entity.request(hero, 7 * 16, 20 * 16);
        assertEquals((15 << 16) | 7, path[0]);
        assertEquals((20 << 16) | 7, path[path.length - 1]);
        assertEquals(6, path.length);
        assertEquals(path, hero.path);
        assertNull(game.mm.entity.request(merchant, 7 * 16, 20 * 16));
        assertNull(merchant.path);
    }
}
