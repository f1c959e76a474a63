package framework.map.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.SimpleGame;
import framework.cover.CoverManager;
import framework.map.sprite.AnimatedBlock;
import framework.map.sprite.Block;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;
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
        // a role stands in the way of another
        assertFalse(map.canPass(merchant, 7, 15));
        assertFalse(map.canPass(hero, 9, 15));

        // Entity's paths follow the same rule: tile by tile through the gap for the hero only
        int[] path = game.mm.entity.request(hero, 7 * 16, 20 * 16);
        assertEquals((15 << 16) | 7, path[0]);
        assertEquals((20 << 16) | 7, path[path.length - 1]);
        assertEquals(6, path.length);
        assertEquals(path, hero.path);
        assertNull(game.mm.entity.request(merchant, 7 * 16, 20 * 16));
        assertNull(merchant.path);
    }

    /** A block with its shadow (left of it) counts as on screen while any of it is. */
    @Test
    public void aShadowedBlockIsOnScreenWhileAnyOfItIs() {
        newGameOn(null, 0, 0, 1);
        int shaded = 0;
        for (Block b : game.mm.map.mapSprite)
            if (b instanceof AnimatedBlock && ((AnimatedBlock) b).shadowImg != null) {
                shaded++;
                assertTrue(b.inScreen(b.x + b.width - 1, b.y + b.height - 1, 480, 320));
                assertFalse(b.inScreen(b.x + b.width + 1, b.y + b.height + 1, 480, 320));
            }
        assertTrue(shaded > 0);
    }

    /** Roles keep both links and the head right as the list sorts and removes; a list may start
     * from one role, with no map. */
    @Test
    public void roleListKeepsItsLinks() {
        newGameOn(null, 0, 0, 1);
        Role a = game.mm.map.roleList.getRole(1), b = game.mm.map.roleList.getRole(2), c = game.mm.map.roleList.getRole(3);
        for (Role r : new Role[] { a, b, c })
            r.pre = r.next = null;
        a.setLocation(100, 200);
        b.setLocation(100, 100);
        c.setLocation(100, 300);
        RoleList list = new RoleList(a);
        list.add(b);
        list.add(c);
        list.sort(a, true);
        assertSame(b, list.start);
        assertNull(b.pre);
        assertSame(a, b.next);
        assertSame(b, a.pre);
        assertSame(c, a.next);
        assertSame(a, c.pre);
        list.remove(b);
        assertSame(a, list.start);
        assertNull(a.pre);
        list.sort(a, false);
        assertSame(a, list.start);
    }
}
