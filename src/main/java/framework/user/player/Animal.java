/*
 * A map monster whose behaviour is chosen from the sprite id passed to the constructor, which maps
 * ids 38 to 43 to one of four behaviour kinds and a speed. move and playAniState both dispatch on
 * that kind, and each kind runs a two-state machine (NORMAL, INEYE) switched by inEyesight, which
 * measures the distance to the main hero held by MapManager. The flying kinds stay put until the
 * hero comes near, then drift diagonally and take themselves off the map once outside the view.
 * The walking kinds move through Role.move until the hero comes near, then stand and animate, and
 * they go back to walking when the hero leaves.
 */
package framework.user.player;

import framework.Global;
import framework.entity.Entity;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;

/**
 * 说明：怪物类
 * 你可以在这里继承Role实现怪物之间的战斗系统。
 */
public class Animal extends Role {
    private static final int NORMAL = 0;
    private static final int INEYE = 1;

    /**
     * Sight radius in the units of getDistance; the test uses <=, so a hero exactly 50 away counts
     * as seen.
     */
    private int eyeArea = 50;//可视面积
    /**
     * Ids outside the constructor's switch leave this at 0 and keep Role's speed, so they act as
     * the up-left flyer.
     */
    private int animalType;
    private int state;
    /**
     * Sub-step of the INEYE animation, used only by playMoveStand, where 0 is the one-shot action
     * and 1 is the loop after it.
     */
    private int astate;


    /**
     * @param id：显示怪物的ID
     * @param actReactFuns：Role的战斗系统。可以为Null
     * @param entity：实体数据
     * @param map：坐标转换辅助类
     */
    public Animal(int id, Role actReactFuns, Entity entity, PMap map) {
        super(id, actReactFuns, entity, map);
        type = 7;
        animalType = 0;
        state = NORMAL;
        astate = 0;
        switch (id) {
            case 38:
                animalType = 3;//地图怪物大蘑菇
                super.setSpeed(1);
                break;
            case 39:
            case 40:
            case 43:
                animalType = 2;//地图怪物小蘑菇
                super.setSpeed(1);
                break;
            case 41:
                animalType = 1;//左下角刺球怪
                super.setSpeed(2);
                break;
            case 42:
                animalType = 0;//左上角刺球怪
                super.setSpeed(2);
                break;
        }
        setCollidable(false);
        setMoveStyle(3);
    }

    //检测有没有主角在自己的视野中
    public boolean inEyesight() {
        if (super.getDistance(MapManager.instance.getMainHero()) <= eyeArea) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches on animalType, so a value outside 0 to 3 does nothing on this call.
     */
    public void move(PMap map) {
        switch (animalType) {
            case 0:
                moveStandFlyLeftTop(map);
                break;
            case 1:
                moveStandFlyLeftBottom(map);
                break;
            case 2:
                moveMoveAtt(map);
                break;
            case 3:
                moveMoveStand(map);
                break;
        }
    }

    /**
     * While NORMAL it only animates in place. After the first sighting it never goes back to
     * NORMAL, and each call subtracts the speed from both x and y; at speed 2 it moves 2 left and
     * 2 up per call until it leaves the view rect.
     */
    private void moveStandFlyLeftTop(PMap map) {
        switch (state) {
            case NORMAL:
                playAniState(map);
                if (inEyesight()) {
                    state = INEYE;
                }
                break;
            case INEYE:
                playAniState(map);
                x -= getSpeed();
                y -= getSpeed();
                if (!inScreen(map.viewX,map.viewY,Global.scrWidth,Global.scrHeight)) {
                    setVisible(false);
                    // Taking it out of roleList drops it from the map's roles for good, since
                    // nothing here adds it back.
                    map.roleList.remove(this);
                }
                break;
        }
    }

    private void moveStandFlyLeftBottom(PMap map) {
        switch (state) {
            case NORMAL:
                playAniState(map);
                if (inEyesight()) {
                    state = INEYE;
                }
                break;
            // This is the same as moveStandFlyLeftTop except that y grows, so it slides toward the other
            // vertical side.
            case INEYE:
                playAniState(map);
                x -= getSpeed();
                y += getSpeed();
                if (!inScreen(map.viewX,map.viewY,Global.scrWidth,Global.scrHeight)) {
                    setVisible(false);
                    map.roleList.remove(this);
                }
                break;
        }
    }

    /**
     * The sight check runs after Role.move in the same call, so the monster stops walking starting
     * with the next call. While INEYE it does not move at all.
     */
    private void moveMoveAtt(PMap map) {
        switch (state) {
            case NORMAL:
                super.move(map);
                if (inEyesight()) {
                    state = INEYE;
                }
                break;
            case INEYE:
                playAniState(map);
                if (!inEyesight()) {
                    state = NORMAL;
                }
                break;
        }
    }

    /**
     * Same state switching as moveMoveAtt, but the INEYE animation is the two-step sequence driven
     * by astate.
     */
    private void moveMoveStand(PMap map) {
        switch (state) {
            case NORMAL:
                super.move(map);
                if (inEyesight()) {
                    state = INEYE;
                }
                break;
            case INEYE:
                playAniState(map);
                if (!inEyesight()) {
                    // Resetting astate makes the one-shot action in playMoveStand play again on the next
                    // sighting.
                    astate = 0;
                    state = NORMAL;
                }
                break;
        }
    }

    /**
     * Only picks the animation; the position changes are in the move methods, which call this.
     */
    public void playAniState(PMap map) {
        switch (animalType) {
            case 0:
                playStandFlyLeftTop(map);
                break;
            case 1:
                playStandFlyLeftBottom(map);
                break;
            case 2:
                playMoveAtt(map);
                break;
            case 3:
                playMoveStand(map);
                break;
        }
    }

    /**
     * The action index is direct plus 0 for NORMAL or 4 for INEYE, so with direct 2 the INEYE
     * action is 6.
     */
    private void playStandFlyLeftTop(PMap map) {
        switch (state) {
            case NORMAL:
                ag.playAction(direct, -1);
                break;
            case INEYE:
                ag.playAction(direct + 4, -1);
                break;
        }
    }

    /**
     * Same action mapping as playStandFlyLeftTop.
     */
    private void playStandFlyLeftBottom(PMap map) {
        switch (state) {
            case NORMAL:
                ag.playAction(direct, -1);
                break;
            case INEYE:
                ag.playAction(direct + 4, -1);
                break;
        }
    }

    /**
     * Same action mapping as the flying kinds, used by the walking kind that stops to attack.
     */
    private void playMoveAtt(PMap map) {
        switch (state) {
            case NORMAL:
                ag.playAction(direct, -1);
                break;
            case INEYE:
                ag.playAction(direct + 4, -1);
                break;
        }
    }

    private void playMoveStand(PMap map) {
        switch (state) {
            case NORMAL:
                ag.playAction(direct, -1);
                break;
            case INEYE:
                // astate 0 plays direct + 4 with count 1. Once ag.isEnd() is true it moves on to
                // direct + 8 with -1. Only moveMoveStand resets astate.
                switch (astate) {
                    case 0:
                        ag.playAction(direct + 4, 1);
                        // ag.isEnd is read right after playAction in the same call, so the step
                        // moves to astate 1 on the call where the one-shot action finishes.
                        if (ag.isEnd()) {
                            astate++;
                        }
                        break;
                    case 1:
                        ag.playAction(direct + 8, -1);
                        break;
                }

                break;
        }
    }


}
