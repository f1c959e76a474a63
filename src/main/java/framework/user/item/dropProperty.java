/*
 * An equipment drop appears on the map after a delay and hops outward in a random direction for
 * ten steps. Once the main hero is in range it flies toward them, and on contact it is added to
 * the hero's items. logic advances this each tick and sets canDisappear once the item is
 * collected; the manager polls that flag to remove the sprite. paint draws a fixed icon cell at
 * ground level and the item's own icon raised by the hop height.
 */
package framework.user.item;

import framework.Global;
import framework.map.MapManager;
import framework.map.sprite.Block;
import framework.user.player.Hero;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public class dropProperty extends Block {

    public dropProperty(int id, int x, int y, byte delayTime) {
        this.id = id;

        this.x = x;
        this.y = y;

        this.delayTime = delayTime;

        isMoveOver = false;

        moveIndex = 0;

        setVisible(false);

        canDisappear = false;

        // Radius 60 with an x pick of 30 gives xt = 3 per step and yt about sqrt(2700) / 10,
        // roughly 5, over the 10 scatter steps.
        int radius = Tool.getRandomIn(RADIUS_ALL[0], RADIUS_ALL[1]);
        // xt and yt are each step's share of a point on a circle of the chosen radius, so after
        // ten steps the drop lands about radius pixels away; the sign of y is picked at random.
        int xPick = Tool.getRandomIn(-radius, radius);
        xt = (byte) (xPick / Y_OFF.length);
        yt = (byte) (Tool.sqrt((radius * radius) - xPick * xPick) / Y_OFF.length);
        yt = (byte) (Tool.getRandom(2) == 0 ? -yt : yt);
    }

    private byte moveIndex = 0;

    private byte delayTime = 0;

    private final int[] RADIUS_ALL = {40, 80};

    /**
     * Hop height for each scatter step, rising to 50 and back to 0; its length also sets the
     * number of scatter steps.
     */
    private final byte[] Y_OFF = {0, 8, 20, 48, 50, 48, 32, 20, 8, 0};

    private final byte XI_MAXSPACE = 120;

    private byte xiMoveSpeed = 2;

    private byte xiAv = 2;

    private boolean canDisappear = false;

    public boolean isCanDisappear() {
        return canDisappear;
    }

    private boolean isMoveOver;

    private byte xt;

    private byte yt;

    public void logic() {
        // The drop stays hidden, and does not move, until its delay has counted down.
        if (--delayTime <= 0 && !isVisible()) {
            delayTime = 0;
            setVisible(true);

        }

        if (isMoveOver || !isVisible()) {

        } else {
            x += xt;
            y += yt;
            moveIndex++;
            // moveIndex is held at the last entry so the Y_OFF lookup in paint stays in range and
            // at height 0.
            if (moveIndex >= Y_OFF.length) {
                isMoveOver = true;
                moveIndex = (byte) (Y_OFF.length - 1);
            }
        }

        if (isMoveOver) {
            Hero hero = (Hero) MapManager.instance.getMainHero();

            if (hero.getHeroPreperty().getNowHp() > 0) {
                int distance = Tool.getDistance(x, y, hero.x, hero.y);

                // Capping the speed at the remaining distance keeps the last step from
                // overshooting past the hero.
                xiMoveSpeed = (byte) (distance < xiMoveSpeed ? distance : xiMoveSpeed);

                if (distance <= XI_MAXSPACE) {
                    // Each step splits the speed along the direction to the hero, with integer
                    // truncation; at distance 50, dx 30, dy 40 and speed 2, both parts come out as
                    // 1.
                    int x_speed = distance == 0 ? 0 : (xiMoveSpeed * (hero.x - x)) / distance;
                    int y_speed = distance == 0 ? 0 : (xiMoveSpeed * (hero.y - y)) / distance;
                    x += x_speed;
                    y += y_speed;

                    // The speed grows by 2 per tick while the hero is in range, up to 12.
                    xiMoveSpeed += xiAv;
                    xiMoveSpeed = xiMoveSpeed > 12 ? 12 : xiMoveSpeed;

                    // Collection needs an exact position match; after that the flag is set and the
                    // manager removes the sprite.
                    if (x == hero.x && y == hero.y) {
                        hero.getHeroPreperty().addItem(id);
                        canDisappear = true;
                    }
                }
            }

        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void paint(Graphics g, int offx, int offy) {
        if (isVisible()) {
            g.setClip(x - (MapManager.instance.ui.iiSize >> 1) - offx, y - MapManager.instance.ui.iiSize - offy, MapManager.instance.ui.iiSize, MapManager.instance.ui.iiSize);
            g.drawImage(MapManager.instance.ui.itemIcons, x - (MapManager.instance.ui.iiSize >> 1) - offx - MapManager.instance.ui.iiSize * 3, y - offy - (MapManager.instance.ui.iiSize * 5), Graphics.TOP | Graphics.LEFT);

            g.setClip(x - (MapManager.instance.ui.iiSize >> 1) - offx, y - MapManager.instance.ui.iiSize - Y_OFF[moveIndex] - offy, MapManager.instance.ui.iiSize, MapManager.instance.ui.iiSize);
            // Icons sit seven per row, so iconIndex 9 is column 2, row 1, lifted by the current
            // hop height.
            g.drawImage(MapManager.instance.ui.itemIcons, x - (MapManager.instance.ui.iiSize >> 1) - offx - (EquipItem.datas[id].iconIndex % 7) * MapManager.instance.ui.iiSize, y - MapManager.instance.ui.iiSize - Y_OFF[moveIndex] - offy - (EquipItem.datas[id].iconIndex / 7) * MapManager.instance.ui.iiSize, Graphics.TOP | Graphics.LEFT);

            g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
        }
    }

    @Override
    public void reload() {

    }
}
