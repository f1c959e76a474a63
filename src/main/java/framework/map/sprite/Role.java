/*
 * Role is a map character that can be drawn and moved on a tile map. Each frame, move advances the
 * role a few pixels towards its pending moveX/moveY offset. When it has stopped, autoMove chooses
 * the next offset from the move style: a stored tile path, approaching or fleeing a target, random
 * walks, trailing a leader, or drifting near a base point. The key-driven
 * moveUp/moveDown/moveLeft/moveRight methods turn the role first and only queue a step on a repeat
 * call, after checking the tile ahead with the map. paint draws the body, any attached fogs,
 * task-state and emotion bubbles, plus debug overlays of the current tile and path.
 */
package framework.map.sprite;

import framework.Global;
import framework.Sys;
import framework.animation.Playerr;
import framework.beans.Box;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.user.player.Fog;
import framework.util.Painter;
import framework.util.Rectangle;
import framework.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Role extends Block implements RoleType, EnemyType, AnimalType, IntelligentMove, Direction {
    /**
     * Emotion action indexes for showEmo; paint uses the chosen value directly as the action to
     * play in the emotion animation.
     */
    public static final int QUES = 0;
    public static final int TANHAO = 1;
    public static final int ANGRY = 2;
    public static final int LOVE = 3;
    public static final int DOTDOT = 4;
    public static final int HAPPY = 5;
    public static final int HAN = 6;
    public static final int CRY = 7;
    //人物任务状态动画
    public static final int TODO = 1;
    public static final int DONE = 2;
    public static final int EXT_TODO = 3;
    public static final int EXT_DONE = 4;
    // animation
    public Playerr stateAg, emoAg;
    public Playerr mushroom, button;
    public int mushroomdir = 0;
    public Playerr ag;
    // tile of x,y
    public int xTile, yTile;
    public boolean isShowMushRoom;
    // tag role to show some emotion
    public boolean showEmo;
    public int emo;//用于记录表情
    public int type = NPC;
    public int enemy_type = 0;
    public String name;//用于记录名称
    // task state shown above the role, 0 for none
    public int status;
    public int mushroomx, mushroomy;
    protected int baseX, baseY;
    // moving distance
    public int moveX, moveY;
    // distance of one move step
    public int oneMove;
    /**
     * role to follow, approach or avoid
     */
    public Role target;
    // have been some one's target
    public boolean targeted;
    // let target to follow me
    public Vector lastLocX, lastLocY;
    // path step index
    public int pIndex;
    // path array
    public int[] path;
    /**
     * Neighbour links in the map's role list; firePressed walks the list from map.roleList.start
     * through next.
     */
    public Role pre;
    public Role next;
    /**
     * Set by move when x or y changed this frame; playAniState then picks the walking action
     * (direct + 4) instead of the standing one.
     */
    public boolean roleMoved;

    /**
     * horizontal and vertical area that can't be crossed relative to center
     */
    protected int areaX = 4, areaY = 4;
    // direct
    protected int direct;
    /**
     * True while some of moveX/moveY is still left after this frame's step; the path-driven styles
     * wait for it to clear before planning again.
     */
    protected boolean isMoving;
    public Entity entity;
    public int goawayEyeSight;
    public int closeupEyeSight;
    /**
     * Largest pixel drift from baseX/baseY that moveMonster allows before it refuses to step
     * further out on that side.
     */
    protected int moveArea = 32;
    /**
     * Selects the autoMove behaviour: 0 path only, 1 approach target, 2 flee target, 3 path or
     * random walk, 4 follow leader's trail, 5 wander near base.
     */
    private int moveStyle;
    private boolean collidable = true;
    /**
     * Pixels moved per frame by move and per loop step by the distance-based moves; setSpeed
     * realigns the position when it changes.
     */
    private int speed = 6;
    /**
     * 0-100
     * probability of a random walk
     */
    public int randomProb = 10;
    /**
     * Set by updateTile when the role has just entered a new tile; a role chasing this one
     * re-plans its path only on that signal or when it has no path.
     */
    public boolean notifyChangedTile = true;
    /**
     * Extra pixel margin that getAheadDistance adds to a step, so the role checks the next tile a
     * little before its edge reaches it.
     */
    private int collideArea = 4;
    /**
     * Attach fogses to role
     */
    public Vector fogs;
    private PMap map;

    /**
     * @param mGoal follow step goal
     */
    public Role(int id, Role mGoal, Entity mEntity, PMap map) {
        // moveStyle is still 0 here, so this call never creates the leader's trail vectors; that
        // only happens on a later setTarget once moveStyle is 4.
        setTarget(mGoal);
        entity = mEntity;
        this.map = map;
        init(id);
        // Fogs are created lazily by initFog; drawBody iterates this vector every frame, so it
        // must exist before the first paint.
        fogs = new Vector(1, 1);
    }

    public void paint(Graphics g, int offx, int offy) {
        if (!isVisible()) {
            return;
        }
        drawBody(g, offx, offy);
        if (Sys.DEBUG_ON) {
            /**
             * Draw current tile
             */
            g.setColor(0xff00ff00);
            // Debug box around the tile computed by updateTile, widened by 2 pixels on each side
            // so it shows behind the body.
            g.fillRect(xTile * PMap.tileWH - offx - 2, yTile * PMap.tileWH - offy - 2, PMap.tileWH + 4,
                    PMap.tileWH + 4);
        }
        //画人提示状态
        if (status != 0) {
            // The task-state animation is loaded on first need and kept; clear releases it.
            if (stateAg == null) {
                stateAg = new Playerr("/rpg/sprite/" + Sys.roleTask);
            }
            stateAg.playAction(status - 1, -1);
            // Bubbles are anchored at the role's bottom minus its height, i.e. on top of the
            // sprite.
            stateAg.paint(g, x - offx, getBottomY() - offy - height);
        }
        //画表情
        if (showEmo) {
            if (emoAg == null) {
                emoAg = new Playerr("/rpg/sprite/" + Sys.roleEmo);
            }
            // The emotion plays with a different second argument than the state bubble; once isEnd
            // reports it finished, the bubble is switched off and its animation released so the
            // next showEmo loads it again.
            emoAg.playAction(emo, 1);
            emoAg.paint(g, x - offx, getBottomY() - offy - height);
            if (emoAg.isEnd()) {
                showEmo = false;
                emoAg.clear();
                emoAg = null;
            }
        }

        if (Sys.DEBUG_ON && path != null) {
            g.setColor(0xffff0000);
            for (int i = 0; i < path.length - 1; i++) {
                // Path entries pack the tile column in the low 16 bits and the row in the high
                // bits; each is turned into the pixel centre of that tile before the debug line is
                // drawn.
                int nextx = (path[i] & 0xffff) * PMap.tileWH + (PMap.tileWH >> 1);
                int nexty = (path[i] >>> 16) * PMap.tileWH + (PMap.tileWH >> 1);
                int nnextx = (path[i + 1] & 0xffff) * PMap.tileWH + (PMap.tileWH >> 1);
                int nnexty = (path[i + 1] >>> 16) * PMap.tileWH + (PMap.tileWH >> 1);
                g.drawLine(nextx - offx, nexty - offy, nnextx - offx, nnexty - offy);
            }
        }
    }

    /**
     * draw body
     *
     * @param offx
     * @param offy
     */
    public void drawBody(Graphics g, int offx, int offy) {
        int i;
        //画火
        for (i = 0; i < fogs.size(); i++) {
            ((Fog) fogs.elementAt(i)).drawFog(g, offx, offy);
            ((Fog) fogs.elementAt(i)).fogLogic();
        }
        ag.paint(g, x - offx, getBottomY() - offy);
        // Dead fogs are removed after drawing; the index is stepped back after each removal so the
        // element that slides into slot i is not skipped.
        for (i = 0; i < fogs.size(); i++) {
            if (((Fog) fogs.elementAt(i)).isDead) {
                fogs.removeElementAt(i--);
            }
        }
    }

    /**
     * add a fog with the given state
     *
     * @param state
     */
    public void initFog(int state) {
        // The fog starts at the role's current x and bottom edge, not following it afterwards
        // unless Fog does so itself.
        fogs.addElement(new Fog(x, getBottomY(), state));
    }

    /**
     * so I need emotion to attach
     *
     * @param emo Role.QUES TANHAO LOVE HAN etc.
     */
    public void showEmo(int emo) {
        showEmo = true;
        this.emo = emo;
    }


    public boolean firePressed(PMap map) {
        boolean fired = false;
        // Walks the whole role list and stops at the first box (id -2) lying directly ahead of
        // this role or on its own tile; returns false when none is found.
        for (Role start = map.roleList.start; start != null; start = start.next) {
            // box roles have id -2
            if (start.id == -2 && towards(start)) {
                if (Sys.ENABLE_LOG) {
                    System.out.println("towards box");
                }
                ((Box) start).open();
                fired = true;
                break;
            }
        }
        return fired;
    }

    public void playAniState(PMap map) {
        if (roleMoved) {
            // Animation actions 0-3 are standing poses per direction and 4-7 the matching walking
            // poses.
            ag.playAction(direct + 4, -1);
        } else {
            ag.playAction(direct, -1);
        }
    }


    public boolean couldSetDirect() {
        // Directions 0-3 are down, up, left, right; a larger value locks the facing so setDirect
        // leaves it alone.
        return direct < 4;
    }

    public int getBottomY() {
        // y is the sprite's reference point and depth extends it to the feet, which is what tile
        // and collision checks use.
        return y + depth;
    }

    public int getCollideX(int direct) {
        return direct == 2 ? -areaX : areaX;
    }

    public int getCollideY(int direct) {
        return direct == 1 ? -areaY : areaY;
    }

    public void move(PMap map) {
        isMoving = false;
        roleMoved = false;
        // x positive
        if (moveX > 0) {
            // Each frame moves by one speed step and shrinks the pending offset by the same
            // amount; the offset must be a multiple of speed or it will step past zero and keep
            // moving.
            x += getSpeed();
            moveX -= getSpeed();
            roleMoved = true;
        } else if (moveX < 0) {
            x -= getSpeed();
            moveX += getSpeed();
            roleMoved = true;
        }
        // y positive
        if (moveY > 0) {
            y += getSpeed();
            // Vertical moves re-sort the sprite so draw order tracks depth; true marks a move
            // downwards.
            map.sortSpr(this, true);
            moveY -= getSpeed();
            roleMoved = true;
        } else if (moveY < 0) {
            y -= getSpeed();
            map.sortSpr(this, false);
            moveY += getSpeed();
            roleMoved = true;
        }
        if (moveX != 0 || moveY != 0) {
            isMoving = true;
        }

        if (roleMoved) {
            //跟随队长运动路径
            if (targeted) {
                // A role that others follow records each new position; the trail is capped at
                // tileWH / speed entries, e.g. a 24-pixel tile at speed 6 keeps 4 positions, so
                // followers lag about one tile behind.
                lastLocX.addElement(new Integer(x));
                lastLocY.addElement(new Integer(y));
                if (lastLocX.size() > PMap.tileWH / getSpeed()) {
                    lastLocX.removeElementAt(0);
                    lastLocY.removeElementAt(0);
                }
            }
            // When the camera follows this role, the map is told to recompute its scroll offset.
            if (Global.focusNpc == id) {
                map.needResetOffset = true;
            }
        }

        // New movement is planned only once the previous offset is fully used up.
        if (isStand()) {//如果移动停止
            autoMove(map);
        }
        playAniState(map);
        updateTile();
    }

    public boolean closeTo(Role role) {
        // True only when the other role is on the side this role faces and nearer than
        // Sys.NPC_CLOSE_DISTANCE pixels.
        if (faceTo(role) && getDistance(role) < Sys.NPC_CLOSE_DISTANCE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean faceTo(Role role) {
        // Compares pixel positions only, so a role anywhere on the faced side counts, even far off
        // to one side.
        switch (direct) {
            case 0:
                return role.y > y;
            case 1:
                return role.y < y;
            case 2:
                return role.x < x;
            case 3:
                return role.x > x;
            default:
                return false;
        }
    }

    public boolean towards(Role role) {
        // A role is never considered to be ahead of itself.
        if (role.equals(this)) {
            return false;
        }
        int xTile = role.xTile;
        int yTile = role.yTile;
        // Also true when both roles share a tile, so a box the player stands on can still be
        // opened.
        return towards(xTile, yTile) || (role.xTile == this.xTile && role.yTile == this.yTile);
    }

    public boolean towards(int xTile, int yTile) {
        // Steps the given tile one tile back against the facing; it is ahead exactly when that
        // lands on this role's tile. For example facing down (0) with the other at (5,6) gives
        // (5,5), matching a role standing at (5,5).
        if (direct == 1) {
            yTile = yTile + 1;
        } else if (direct == 0) {
            yTile = yTile - 1;
        } else if (direct == 2) {
            xTile = xTile + 1;
        } else if (direct == 3) {
            xTile = xTile - 1;
        }
        return this.xTile == xTile && this.yTile == yTile;
    }

    public void drawName(Graphics g) {
        int off = 30;
        // The box is centred on screen, 5 pixels wider than the name on each side, 30 pixels below
        // one font height from the top.
        Painter.drawRoundBox(g, ((Global.scrWidth - Global.font.stringWidth(name)) >> 1) - 5, Global.fontHeight + off,
                Global.font.stringWidth(name) + 10, Global.fontHeight + 10, 0x7ac8ff,
                0x1184b6);
        g.setColor(0xffffffff);
        Painter.drawString(g, name, Global.scrWidth >> 1, Global.fontHeight + 5 + off, Graphics.TOP | Graphics.HCENTER);
    }

    public void init(int id) {
        this.id = id;
        // Negative ids (such as -2 for boxes) have no entry in Global.npcList, so name, animation
        // and size are not set up for them.
        if (id > -1) {
            name = Global.npcList[id].name;
            // The previous animation object, possibly null, is handed to the new Playerr along
            // with the NPC's animation file.
            ag = new Playerr(ag, "/rpg/sprite/" + Global.npcList[id].aniFile);
            playAniState(map);
            setRect();
        }
    }

    public void setRect() {// 获取动画的矩形碰撞
        // Size comes from the collision rectangle of action 0, the downward standing pose.
        Rectangle rect = ag.getRectangle(0);
        width = rect.width;
        height = rect.height;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public boolean collidable() {
        // Hidden roles never collide, whatever the flag says.
        return isVisible() && collidable;
    }

    public void clearFollowPath() {
        if (lastLocX != null) {
            lastLocX.removeAllElements();
            lastLocY.removeAllElements();
        }
        // Also cancels any pending step so a follower stops where it is.
        moveY = moveX = 0;
    }

    public void clear() {
        if (stateAg != null) {
            stateAg.clear();
            stateAg = null;
        }
        if (emoAg != null) {
            emoAg.clear();
            emoAg = null;
        }
        if (ag != null) {
            ag.clear();
            ag = null;
        }
        if (mushroom != null) {
            mushroom.clear();
            mushroom = null;
        }
        if (button != null) {
            button.clear();
            button = null;
        }
    }

    public void reload() {
        // Rebuilds the animation after clear; ag is null by then, so a fresh Playerr is created.
        init(id);
    }

    public boolean isStand() {
        return moveX == 0 && moveY == 0;
    }

    public int getDistance(Role other) {
        // Passes the squared pixel distance to Tool.sqrt and truncates the result to an int.
        return (int) Tool.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y));
    }

    public boolean touchable(Role walker, PMap map) {
        // True when at least one of the four orthogonal neighbours of this role's tile can be
        // entered by walker, i.e. the role can be reached.
        return map.canPass(walker, xTile - 1, yTile) || map.canPass(walker, xTile + 1, yTile)
                || map.canPass(walker, xTile, yTile - 1) || map.canPass(walker, xTile, yTile + 1);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        // Snaps the offset inside the current tile down to a multiple of the new speed, e.g. x 53
        // with 24-pixel tiles and speed 4: 53 % 24 = 5, 5 % 4 = 1, so x becomes 52.
        if (x % PMap.tileWH % speed != 0) {
            x -= x % PMap.tileWH % speed;
        }
        if (y % PMap.tileWH % speed != 0) {
            y -= y % PMap.tileWH % speed;
        }
        // Pending offsets are dropped because they may no longer be multiples of the new speed.
        moveX = moveY = 0;
        // A single step must cover at least one frame's movement.
        if (oneMove < speed) {
            oneMove = speed;
        }
    }

    public int getSpeed() {
        return speed;
    }

    public void setTarget(Role target) {
        this.target = target;
        // Only a follower (style 4) gives its leader fresh trail vectors and marks it targeted,
        // which makes the leader's move start recording positions.
        if (target != null && moveStyle == 4) {
            target.lastLocX = new Vector();
            target.lastLocY = new Vector();
            //标记被队长
            target.targeted = true;
        }
    }

    public void walkTo(int x, int y) {
        // The returned path is ignored here; whatever entity.request does with this role decides
        // how it moves.
        entity.request(this, x, y);
    }

    public void resetLocOffset() {
        // align location to speed steps
        if (x % speed != 0) {
            x -= x % speed;
        }
        if (y % speed != 0) {
            y -= y % speed;
        }
    }

    protected void clearWayPoint() {
        moveX = moveY = 0;
        path = null;
        pIndex = 0;
    }

    /**
     * @param eye max eye sight
     */
    public void setMoveStyleCloseUp(int eye) {
        // Same as setMoveStyle(1) except the sight range is eye tiles instead of 8.
        resetLocOffset();
        clearWayPoint();
        this.moveStyle = 1;
        // Close-up, flee and monster styles take whole-tile steps; path and random styles take
        // speed-sized steps.
        oneMove = PMap.tileWH;
        closeupEyeSight = PMap.tileWH * eye;
        setBaseLoc(x, y);
    }

    public void setMoveStyle(int moveStyle) {
        resetLocOffset();
        clearWayPoint();
        this.moveStyle = moveStyle;
        switch (moveStyle) {
            case 0:
                oneMove = speed;
                break;
            case 1:
                oneMove = PMap.tileWH;
                closeupEyeSight = PMap.tileWH * 8;
                break;
            case 2:
                oneMove = PMap.tileWH;
                goawayEyeSight = PMap.tileWH;
                break;
            case 3:
                oneMove = speed;
                break;

            case 5:
                oneMove = PMap.tileWH;
                break;
            default:
                break;
        }
        // The current position becomes the centre of the monster wander area.
        setBaseLoc(x, y);
    }

    protected int getMoveStyle() {
        return moveStyle;
    }

    private void setBaseLoc(int x, int y) {
        this.baseX = x;
        this.baseY = y;
    }

    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        // Teleports also refresh the tile and reset any trail to the new spot, so followers do not
        // walk back along the old trail.
        updateTile();
        if (lastLocX != null) {
            lastLocX.removeAllElements();
            lastLocY.removeAllElements();
            lastLocX.addElement(new Integer(x));
            lastLocY.addElement(new Integer(y));
        }
        setBaseLoc(x, y);
    }

    protected void updateTile() {
        // Tile is taken from the reference point, not the feet used by the key-driven moves.
        int xtile = x / PMap.tileWH;
        int ytile = y / PMap.tileWH;
        if (xTile == xtile && yTile == ytile) {
            notifyChangedTile = false;
        } else {
            notifyChangedTile = true;
            xTile = xtile;
            yTile = ytile;
        }
    }

    public void moveUp(PMap map, boolean slide) {
        // The first press only turns the role; the step is queued on a later press while it
        // already faces up.
        if (direct != 1) {
            direct = 1;
        } else {
            int xtile = x / PMap.tileWH;
            int ytile = getBottomY() / PMap.tileWH;

            int xadd = x % PMap.tileWH;
            int yadd = getBottomY() % PMap.tileWH;
            // Top row: no upward step is queued.
            if (ytile > 0) {//如果现在没有在范围最上部
                // Adds the upward step plus collideArea to the offset inside the tile; a negative
                // sum means the feet would enter the tile above, e.g. oneMove 6, collideArea 4 and
                // yadd 8 give -2, so the tile above must be passable. With yadd 12 the sum is 2
                // and the step stays inside the current tile.
                if (getAheadDistance(1) + yadd < 0) {
                    if (map.canPass(this, xtile, ytile - 1)) {//如果前一瓦片可走,那么就往上走
                        moveY -= oneMove;
                    } else if (slide) {//如果打开的可滑动
                        if (xadd < PMap.tileWH >> 1 && xtile > 0) { // left
                            if (map.canPass(this, xtile - 1, ytile - 1)) {
                                moveX -= oneMove;
                            }
                        } else if (xadd > PMap.tileWH >> 1 && xtile < map.tileXSum - 1) { // right
                            if (map.canPass(this, xtile + 1, ytile - 1)) {
                                moveX += oneMove;
                            }
                        }
                    }
                } else {
                    moveY -= oneMove;
                }
            }
        }
    }

    private int getAheadDistance(int dir) {
        // Signed look-ahead per direction: negative for up and left, positive for down and right,
        // or 0 for an unknown direction.
        int i;
        switch (dir) {
            case 0:
                i = oneMove + collideArea;
                break;
            case 1:
                i = -oneMove - collideArea;
                break;
            case 2:
                i = -oneMove - collideArea;
                break;
            case 3:
                i = oneMove + collideArea;
                break;
            default:
                i = 0;
                break;
        }
        return i;
    }

    public void moveDown(PMap map, boolean slide) {
        if (direct != 0) {
            direct = 0;
        } else {
            int xtile = x / PMap.tileWH;
            int ytile = getBottomY() / PMap.tileWH;

            int xadd = x % PMap.tileWH;
            int yadd = getBottomY() % PMap.tileWH;
            if (ytile < map.getRows()) {
                // Mirrors moveUp: a sum reaching tileWH means the feet would cross into the tile
                // below.
                if (getAheadDistance(0) + yadd >= PMap.tileWH) {
                    if (map.canPass(this, xtile, ytile + 1)) {
                        moveY += oneMove;
                    } else if (slide) {
                        if (xadd < PMap.tileWH >> 1 && xtile > 0) { // left
                            if (map.canPass(this, xtile - 1, ytile + 1)) {
                                moveX -= oneMove;
                            }
                        } else if (xadd > PMap.tileWH >> 1 && xtile < map.tileXSum - 1) {
                            if (map.canPass(this, xtile + 1, ytile + 1)) {
                                moveX += oneMove;
                            }
                        }
                    }
                } else {
                    moveY += oneMove;
                }
            }
        }
    }

    public void moveLeft(PMap map, boolean slide) {
        if (direct != 2) {
            direct = 2;
        } else {
            int xtile = x / PMap.tileWH;
            int ytile = getBottomY() / PMap.tileWH;

            int xadd = x % PMap.tileWH;
            int yadd = getBottomY() % PMap.tileWH;
            if (xtile > -1) {
                if (getAheadDistance(2) + xadd < 0) {
                    if (map.canPass(this, xtile - 1, ytile)) {
                        moveX -= oneMove;
                    } else if (slide) {
                        if (yadd < PMap.tileWH >> 1 && ytile > 0) { // top
                            if (map.canPass(this, xtile - 1, ytile - 1)) {
                                moveY -= oneMove;
                            }
                        } else if (yadd > PMap.tileWH >> 1 && ytile < map.tileYSum - 1) {
                            if (map.canPass(this, xtile - 1, ytile + 1)) {
                                moveY += oneMove;
                            }
                        }
                    }
                } else {
                    // The unchecked in-tile step is also refused in column 0, keeping the role
                    // from leaving the left edge.
                    if (xtile > 0) {
                        moveX -= oneMove;
                    }
                }
            }
        }
    }

    public void moveRight(PMap map, boolean slide) {
        if (direct != 3) {
            direct = 3;
        } else {
            int xtile = x / PMap.tileWH;
            int ytile = getBottomY() / PMap.tileWH;
            int xadd = x % PMap.tileWH;
            int yadd = getBottomY() % PMap.tileWH;
            if (xtile < map.getColumns()) {
                // A sum reaching tileWH means the step crosses into the next column, which must
                // then be passable.
                if (getAheadDistance(3) + xadd >= PMap.tileWH) {
                    if (map.canPass(this, xtile + 1, ytile)) {
                        moveX += oneMove;
                    } else if (slide) {
                        if (yadd < PMap.tileWH >> 1 && ytile > 0) {
                            if (map.canPass(this, xtile + 1, ytile - 1)) {
                                moveY -= oneMove;
                            }
                        } else if (yadd > PMap.tileWH >> 1 && ytile < map.tileYSum - 1) {
                            if (map.canPass(this, xtile + 1, ytile + 1)) {
                                moveY += oneMove;
                            }
                        }
                    }
                } else {
                    moveX += oneMove;
                }
            }
        }
    }

    /**
     * @param distance motion distance
     */

    public void moveDown(PMap map, int distance) {
        // Moves immediately rather than queueing: walks in speed steps until the distance is used
        // up or the next foot tile is impassable; a negative distance walks upward while still
        // facing down.
        direct = 0;
        if (distance > 0) {
            while (distance > 0) {
                int xtile = x / PMap.tileWH;
                int ytile = (getBottomY() + getSpeed()) / PMap.tileWH;
                // Passability here uses getPassable, which takes no walker, unlike canPass in the
                // key-driven moves.
                if (map.getPassable(xtile, ytile)) {
                    y += getSpeed();
                } else {
                    break;
                }
                distance -= getSpeed();
            }
        } else if (distance < 0) {
            while (distance < 0) {
                int xtile = x / PMap.tileWH;
                int ytile = (getBottomY() - getSpeed()) / PMap.tileWH;
                if (map.getPassable(xtile, ytile)) {
                    y -= getSpeed();
                } else {
                    break;
                }
                distance += getSpeed();
            }
        }
        if (Global.focusNpc == id) {
            map.needResetOffset = true;
        }
        // Always re-sorted as a downward move, even when a negative distance moved the role up.
        map.sortSpr(this, true);
    }

    public void moveUp(PMap map, int distance) {
        // Same stepping as moveDown(map, int) with the direction reversed; the loop stops early at
        // the first impassable foot tile.
        direct = 1;
        if (distance > 0) {
            while (distance > 0) {
                int xtile = x / PMap.tileWH;
                int ytile = (getBottomY() - getSpeed()) / PMap.tileWH;
                if (map.getPassable(xtile, ytile)) {
                    y -= getSpeed();
                } else {
                    break;
                }
                distance -= getSpeed();
            }
        } else if (distance < 0) {
            while (distance < 0) {
                int xtile = x / PMap.tileWH;
                int ytile = (getBottomY() + getSpeed()) / PMap.tileWH;
                if (map.getPassable(xtile, ytile)) {
                    y += getSpeed();
                } else {
                    break;
                }
                distance += getSpeed();
            }
        }
        if (Global.focusNpc == id) {
            map.needResetOffset = true;
        }
        map.sortSpr(this, false);
    }

    /**
     * @param map
     * @param distance motion distance
     */
    public void moveRight(PMap map, int distance) {
        // Horizontal distance moves check the column the reference point would enter and do not
        // re-sort the sprite, since depth order does not change.
        direct = 3;
        if (distance > 0) {
            while (distance > 0) {
                int xtile = (x + getSpeed()) / PMap.tileWH;
                int ytile = getBottomY() / PMap.tileWH;
                if (map.getPassable(xtile, ytile)) {
                    x += getSpeed();
                } else {
                    break;
                }
                distance -= getSpeed();
            }
        } else if (distance < 0) {
            while (distance < 0) {
                int xtile = (x - getSpeed()) / PMap.tileWH;
                int ytile = getBottomY() / PMap.tileWH;
                if (map.getPassable(xtile, ytile)) {
                    x -= getSpeed();
                } else {
                    break;
                }
                distance += getSpeed();
            }
        }
        if (Global.focusNpc == id) {
            map.needResetOffset = true;
        }
    }

    public void moveLeft(PMap map, int distance) {
        // Left counterpart of moveRight(map, int); a negative distance steps right while facing
        // left.
        direct = 2;
        if (distance > 0) {
            while (distance > 0) {
                int xtile = (x - getSpeed()) / PMap.tileWH;
                int ytile = getBottomY() / PMap.tileWH;
                if (map.getPassable(xtile, ytile)) {
                    x -= getSpeed();
                } else {
                    break;
                }
                distance -= getSpeed();
            }
        } else if (distance < 0) {
            while (distance < 0) {
                int xtile = (x + getSpeed()) / PMap.tileWH;
                int ytile = getBottomY() / PMap.tileWH;
                if (map.getPassable(xtile, ytile)) {
                    x += getSpeed();
                } else {
                    break;
                }
                distance += getSpeed();
            }
        }
        if (Global.focusNpc == id) {
            map.needResetOffset = true;
        }
    }

    /**
     * @param map
     * @param distance
     * @param direct_t direction to face
     */
    public void backFaceDown(PMap map, int distance, int direct_t) {
        // Jumps the whole distance in one go, facing direct_t; despite the name it moves the role
        // up, and only if the destination foot tile is passable. Any path or pending step is
        // dropped first.
        clearWayPoint();
        direct = direct_t;
        int xtile = x / PMap.tileWH;
        int ytile = (getBottomY() - distance) / PMap.tileWH;
        if (map.getPassable(xtile, ytile)) {
            y -= distance;
            // Vertical jumps ask the map to re-sort sprites on its next pass.
            map.needSortSpr = true;
        }
    }

    public void backFaceUp(PMap map, int distance, int direct_t) {
        clearWayPoint();
        direct = direct_t;
        int xtile = x / PMap.tileWH;
        int ytile = (getBottomY() + distance) / PMap.tileWH;
        if (map.getPassable(xtile, ytile)) {
            // Moves the role down by distance in one jump when that foot tile is passable.
            y += distance;
            map.needSortSpr = true;
        }
    }

    public void backFaceRight(PMap map, int distance, int direct_t) {
        clearWayPoint();
        direct = direct_t;
        int xtile = (x - distance) / PMap.tileWH;
        int ytile = getBottomY() / PMap.tileWH;
        if (map.getPassable(xtile, ytile)) {
            // Moves the role left by distance in one jump when that tile is passable.
            x -= distance;
        }
    }

    public void backFaceLeft(PMap map, int distance, int direct_t) {
        clearWayPoint();
        direct = direct_t;
        int xtile = (x + distance) / PMap.tileWH;
        int ytile = getBottomY() / PMap.tileWH;
        if (map.getPassable(xtile, ytile)) {
            // Moves the role right by distance in one jump when that tile is passable.
            x += distance;
        }
    }

    public void autoMove(PMap map) {
        switch (moveStyle) {
            case 0:
                // Style 0 only consumes a path set from elsewhere; when it ends the role stays
                // put.
                if (path != null && pIndex < path.length && !isMoving) {
                    moveByPath(map);
                }
                break;
            case 1:
                if (!isMoving) {
                    moveCloser(map);
                }
                break;
            case 2:
                if (!isMoving) {
                    moveAway(map);
                }
                break;
            case 3:
                if (!isMoving) {
                    if (path != null && pIndex < path.length) {
                        moveByPath(map);
                    } else {
                        // Style 3 walks any path it has and otherwise occasionally asks for a new
                        // random destination.
                        moveRandom(map);
                    }
                }
                break;
            case 4:
                // Style 4 and style 5 run without the isMoving check; autoMove is only reached
                // when no offset is pending.
                follow(map);
                break;
            case 5:
                moveMonster(map);
                break;
            default:
                break;

        }
    }

    protected void moveMonster(PMap map) {
        // Picks a random facing and steps that way only if the role is within moveArea of its base
        // on that side; e.g. with moveArea 32, being 32 pixels below the base blocks a further
        // step down.
        direct = Tool.getRandom() % 4;
        switch (direct) {
            case 0:
                if (y - baseY < moveArea) {
                    moveDown(map, true);
                }
                break;
            case 1:
                if (baseY - y < moveArea) {
                    moveUp(map, true);
                }
                break;
            case 2:
                if (baseX - x < moveArea) {
                    moveLeft(map, true);
                }
                break;
            case 3:
                if (x - baseX < moveArea) {
                    moveRight(map, true);
                }
                break;
        }
    }

    public boolean inPath() {
        // True while the stored path still has tiles left to visit.
        return path != null && pIndex < path.length;
    }

    public boolean inEyesight() {
        // The sight area is a square of half-width closeupEyeSight around the target, not a
        // circle.
        return (Math.abs(x - target.x) < closeupEyeSight && Math.abs(y - target.y) < closeupEyeSight);
    }

    private void moveCloser(PMap map) {
        if (inEyesight() && target.touchable(this, map)) {
            // Re-plans only when the target just changed tile or the current path is used up, to
            // avoid a path request every frame.
            if (target.notifyChangedTile || !inPath()) {
                int baseX = target.x / PMap.tileWH;
                int baseY = target.y / PMap.tileWH;
                // Requests a path to each free orthogonal neighbour of the target's tile, keeping
                // only the non-null results.
                int[][] paths = new int[4][];
                int index = 0;
                if (map.canPass(this, baseX - 1, baseY)) {
                    int[] tempPath = entity.request(this, target.x
                            - PMap.tileWH, target.y);
                    if (tempPath != null) {
                        paths[index++] = tempPath;
                    }
                }
                if (map.canPass(this, baseX, baseY - 1)) {
                    int[] tempPath = entity.request(this, target.x, target.y
                            - PMap.tileWH);
                    if (tempPath != null) {
                        paths[index++] = tempPath;
                    }
                }
                if (map.canPass(this, baseX + 1, baseY)) {
                    int[] tempPath = entity.request(this, target.x
                            + PMap.tileWH, target.y);
                    if (tempPath != null) {
                        paths[index++] = tempPath;
                    }
                }
                if (map.canPass(this, baseX, baseY + 1)) {
                    int[] tempPath = entity.request(this, target.x, target.y
                            + PMap.tileWH);
                    if (tempPath != null) {
                        paths[index++] = tempPath;
                    }
                }
                // Picks the path with the fewest entries; when no request succeeded paths[0] is
                // null, so path becomes null and the branch below falls back to wandering.
                int[] pMin = paths[0];
                for (int i = 1; i < index; i++) {
                    if (paths[i].length < pMin.length) {
                        pMin = paths[i];
                    }
                }
                path = pMin;
                pIndex = 0;
                // Aligns to the speed grid so the per-step offsets reach the tile centres exactly.
                resetLocOffset();
            }
            if (path == null) {
                resetLocOffset();
                clearWayPoint();
                moveMonster(map);
            } else if (pIndex < path.length) {
                moveByPath(map);
            }
        } else {
            // Out of sight or unreachable: drop the path and wander around the base instead.
            resetLocOffset();
            clearWayPoint();
            moveMonster(map);
        }
    }

    private void moveByPath(PMap map) {
        int nextx = (path[pIndex] & 0xffff) * PMap.tileWH + (PMap.tileWH >> 1);
        int nexty = (path[pIndex] >>> 16) * PMap.tileWH + (PMap.tileWH >> 1);
        // Faces horizontally first, then vertically; setDirect has no effect while the facing is
        // locked.
        if (nextx > x) {
            setDirect(3);
        } else if (nextx < x) {
            setDirect(2);
        } else if (nexty > y) {
            setDirect(0);
        } else if (nexty < y) {
            setDirect(1);
        }

        // moveX/moveY are normally 0 here since planning runs only when standing, so this checks
        // the tile under the role itself; if it cannot pass, the path is dropped.
        if (map.canPass(this, (x + moveX) / PMap.tileWH, (y + moveY) / PMap.tileWH)) {
            isMoving = true;
            // Offsets are rounded towards zero to a multiple of speed so move ends exactly at
            // zero; e.g. 20 pixels at speed 6 becomes 18.
            moveX = (nextx - x) / speed * speed;
            moveY = (nexty - y) / speed * speed;
            pIndex++;
        } else {
            clearWayPoint();
        }
    }

    private void follow(PMap map) {
        //队长静止时不动
        if (target.lastLocX != null && target.lastLocX.size() != 0) {
            // Aims at the oldest point of the leader's trail, which is about one tile behind the
            // leader; the offset is not rounded to speed.
            moveX = ((Integer) target.lastLocX.firstElement()).intValue() - x;
            moveY = ((Integer) target.lastLocY.firstElement()).intValue() - y;
            if (moveX > 0) {
                setDirect(3);
            } else if (moveX < 0) {
                setDirect(2);
            } else if (moveY > 0) {
                setDirect(0);
            } else if (moveY < 0) {
                setDirect(1);
            }
        }
    }

    /**
     * @param map
     */
    private void moveRandom(PMap map) {
        // Tool.getProb decides with randomProb (0-100) whether to pick a new destination this
        // time.
        boolean canMove = Tool.getProb(randomProb);

        if (canMove) {
            // The destination is the top-left pixel of a random tile on the map.
            int x = Tool.getRandomIn(0, map.tileXSum) * PMap.tileWH;
            int y = Tool.getRandomIn(0, map.tileYSum) * PMap.tileWH;
            walkTo(x, y);
        }
    }

    private void moveAway(PMap map) {
        // Inside a square of half-width goawayEyeSight the role steps in the direction the target
        // faces, moving ahead of it; otherwise it walks randomly.
        if (Math.abs(x - target.x) <= goawayEyeSight && Math.abs(y - target.y) <= goawayEyeSight) {
            switch (target.getDirect()) {
                case 0:
                    moveDown(map, true);
                    break;
                case 1:
                    moveUp(map, true);
                    break;
                case 2:
                    moveLeft(map, true);
                    break;
                case 3:
                    moveRight(map, true);
                    break;
            }
        } else {
            moveRandom(map);
        }
    }

    public void setDirect(int dir) {
        if (couldSetDirect()) {
            direct = dir;
        }
    }

    public void setDirForce(int dir) {
        direct = dir;
        // Bypasses the lock checked by setDirect and shows the standing pose for the new direction
        // at once.
        ag.playAction(direct, -1);
    }

    public int getDirect() {
        return direct;
    }

    public int getOppoDirect() {
        switch (direct) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                // Any unknown direction is treated as if it were down, giving up.
                return 1;
        }
    }

    public boolean roleInScreen(int viewX, int viewY, int scrWidth, int scrHeight) {
        // Treats x as the left edge and y as the bottom edge of a width by height sprite, true
        // when any part overlaps the view rectangle.
        return (x + width >= viewX && x <= viewX + scrWidth
                && y >= viewY && y - height <= viewY + scrHeight);
    }
}
