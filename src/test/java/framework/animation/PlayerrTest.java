package framework.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import cat.game.main.GameTest;

import java.util.Arrays;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Sprite players: the frame buffer a player may keep, and the caches of the groups they share. */
public class PlayerrTest extends GameTest {
    /** What paint draws into a blank 100 x 100 image. */
    private static int[] drawn(Consumer<Graphics> paint) {
        Image img = Image.createImage(100, 100);
        paint.accept(img.getGraphics());
        int[] rgb = new int[100 * 100];
        img.getRGB(rgb, 0, 100, 0, 0, 100, 100);
        return rgb;
    }

    /** The campfire (Ani01): action 0 has three frames, action 1 four. */
    @Test
    public void aBufferedPlayerDrawsWhatItsFramesDraw() {
        Playerr plain = new Playerr("/rpg/sprite/Ani01");
        Playerr buffered = new Playerr("/rpg/sprite/Ani01", false, true);
        for (Playerr p : new Playerr[] { plain, buffered }) {
            p.playAction(0, -1);
            p.setAction(1);
            for (int i = 0; i < 7; i++)
                p.playAction();
        }
        assertArrayEquals(drawn(g -> plain.paint(g, 50, 50)), drawn(g -> buffered.paint(g, 50, 50)));
        assertArrayEquals(drawn(g -> plain.paintFlipX(g, 50, 50)), drawn(g -> buffered.paintFlipX(g, 50, 50)));
        assertArrayEquals(drawn(g -> buffered.paintFlipX(g, 50, 50)), drawn(g -> buffered.paintFlipXAlf(g, 50, 50)));
        // a frame named by action and index, of the current action or another
        assertArrayEquals(drawn(g -> plain.paint(g, 1, 0, 50, 50)), drawn(g -> buffered.paint(g, 1, 0, 50, 50)));
        assertArrayEquals(drawn(g -> plain.paintFlipX(g, 1, 0, 50, 50)), drawn(g -> buffered.paintFlipX(g, 1, 0, 50, 50)));
        int[] blank = drawn(g -> {});
        assertFalse(Arrays.equals(blank, drawn(g -> plain.paint(g, 0, 2, 50, 50))));
        assertArrayEquals(drawn(g -> plain.paint(g, 0, 2, 50, 50)), drawn(g -> buffered.paint(g, 0, 2, 50, 50)));
        // past the action's last frame nothing is drawn
        plain.setAction(1);
        assertArrayEquals(blank, drawn(g -> plain.paint(g, 0, 3, 50, 50)));
    }

    /** The box (Nxz): action 0 draws module 0, action 1 module 2, and only action 2 module 1. */
    @Test
    public void sharedGroupsKeepModulesInUseAndCacheAlphaSheets() {
        Playerr closed = new Playerr("/rpg/sprite/Nxz");
        Playerr open = new Playerr("/rpg/sprite/Nxz");
        closed.setAction(0);
        open.setAction(1);
        ActionGroup ag = closed.ag;
        Module[] m = ag.modules;
        ag.BUFF_SIZE = 2;
        ag.moduleBuff = new Module[2];
        ag.getBuffedModuleImg(m[0]);
        ag.getBuffedModuleImg(m[2]);
        // the buffer is full and both modules are drawn by a player: it grows
        assertNotNull(ag.getBuffedModuleImg(m[1]));
        assertArrayEquals(new Module[] { m[0], m[2], m[1] }, ag.moduleBuff);
        assertNotNull(m[0].img);
        assertNotNull(m[2].img);

        closed.addAlfMode(120);
        assertSame(ag.alfImgSource[0], ActionGroup.hash.get(ag.imgPath[0] + "_alf"));

        // a player cleared after the registry was emptied only leaves its group
        Playerr.clearAll();
        open.clear();
        assertFalse(Arrays.asList(ag.players).contains(open));
    }
}
