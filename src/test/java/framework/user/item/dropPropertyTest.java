package framework.user.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.game.main.GameTest;

import framework.Global;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Block;
import framework.user.player.Enemy;
import framework.user.player.EnemyProperty;
import framework.user.player.Hero;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class dropPropertyTest extends GameTest {
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private dropProperty drop() {
        for (Block b : game.mm.map.mapSprite_bottom)
            if (b instanceof dropProperty)
                return (dropProperty) b;
        return null;
    }

    /** The map alone drawn with the view on the drop: its cell shows the item's icon. */
    private boolean iconShown(dropProperty d, int item) {
        PMap map = game.mm.map;
        int ii = game.mm.ui.iiSize, icon = EquipItem.datas[item].iconIndex;
        map.viewX = d.x - 240;
        map.viewY = d.y - 160;
        Image img = Image.createImage(480, 320);
        map.paint(img.getGraphics(), 0, 0, true);
        int[] drawn = new int[ii * ii], sheet = new int[ii * ii];
        img.getRGB(drawn, 0, ii, 240 - ii / 2, 160 - ii, ii, ii);
        game.mm.ui.itemIcons.getRGB(sheet, 0, ii, icon % 7 * ii, icon / 7 * ii, ii, ii);
        for (int i = 0; i < sheet.length; i++)
            if (sheet[i] >>> 24 == 0xff && drawn[i] != sheet[i])
                return false;
        return true;
    }

    @Test
    public void enemyDropShowsHopsAndFliesToTheNearHeroWhoTakesIt() throws Exception {
        Enemy mushroom = arena(9, 0)[0];
        MapManager mm = game.mm;
        Hero hero = (Hero) mm.getMainHero();
        mm.ui.isOverTeachItem = true;
        int row = -(mushroom.id + 100);
        EnemyProperty.datas[row].dropProperty = "120";
        EnemyProperty.datas[row].dropPropertyProbability = "100";
        // it falls 14 tiles from the hero: its drop (thrown 40 to 80 px) lands out of his reach
        mushroom.setLocation(hero.x + 16 * 14, hero.y);
        mushroom.setState(26);
        tickUntil(() -> drop() != null, 60);
        dropProperty d = drop();
        int x = d.x, y = d.y;
        ticks(12);
        assertTrue(d.x != x || d.y != y);
        x = d.x;
        y = d.y;
        ticks(5);
        assertEquals(x, d.x);
        assertEquals(y, d.y);
        // it is drawn with the map (in the bottom sprite layer), its icon over its ground point
        assertTrue(iconShown(d, 120));

        // the hero comes near: it flies to him and he has one 小红药 more, told with its icon
        hero.setLocation(d.x - 64, d.y);
        tickUntil(() -> Global.itemList[120].getValue() == 1, 40);
        assertNull(drop());
        Object pop = ((Vector) field(mm.pmm, "popMessages")).lastElement();
        assertEquals("获得小红药", field(pop, "msg"));
        assertEquals(120, field(pop, "id"));
    }
}
