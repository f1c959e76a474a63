/*
 * Drives combat for heroes and enemies: it picks each frame's animation, tests hits against other
 * roles on the map, works out damage and moves roles between states. Each tick, playAniState
 * chooses the animation for the current state and fires screen effects on key frames. When
 * ag.currLast is 50 it then calls setAutoMove, which shifts the role by per-frame offsets, and
 * attackEffect, which tests its collision areas against every other role. A hit calls the victim's
 * beHurt, which takes HP and can push the victim into a death state. When a one-shot animation
 * ends, the switch at the end of playAniState moves the role on, and attack() either chains combo
 * states or throws a held enemy that attackEffect grabbed.
 */
package framework.user.player;

import framework.Global;
import framework.SimpleGame;
import framework.animation.Playerr;
import framework.entity.Entity;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;
import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.script.Script;
import framework.user.magic.FireWall;
import framework.user.magic.Tornado;
import framework.util.Tool;

/**
 * Roles of type 3 are handled as Enemy and type 1 as Hero, as the casts in beHurt and playAniState
 * show; subclasses decide through canBreak whether a hit may interrupt the current action.
 */
public abstract class AttRole extends Role implements AttState {

    /**
     * On a catcher this is the role being held; on a held role it points to itself, which the
     * E_HURT end-of-animation check uses to switch into E_HOLD instead of recovering. attack()
     * clears it on both sides when it throws.
     */
    public AttRole beCatchRole;

    /**
     * Set only on a held role, naming its holder; E_HOLD reads it every tick to copy the holder's
     * position and face the opposite way.
     */
    public AttRole catchRole;

    /**
     * One of the AttState constants, changed through setState; it picks the animation, whether
     * setAutoMove applies offsets, and what happens when the animation ends.
     */
    public int state;

    /**
     * Extra mode layered on NORMAL, one of NOTHING, HOLDING or CLAMPING; it picks the walk and
     * idle animation set, blocks attacks while CLAMPING and turns attack() into a throw while
     * HOLDING.
     */
    public int playerAddState;

    public static final int NOTHING = 0;

    public static final int HOLDING = 1;

    public static final int CLAMPING = 2;

    /**
     * Hurt kinds passed as the third argument of beHurt; they are separate from the Role type
     * field that the same method also reads.
     */
    private static final byte NORMALHURT = 0;

    private static final byte THROWHURT = 1;

    private static final byte HEROMAGIC1HURT = 2;

    private static final byte HEROMAGIC2HURT = 3;

    private static final byte HEROMAGIC3HURT = 4;

    private static final byte TORNADOHURT = 5;

    private static final byte FIREWALLHURT = 6;

    /**
     * Damage a thrown enemy deals to itself, built from its own bullet power and defense; the
     * attacker argument is null for this kind.
     */
    private static final byte SELFHURT = 7;

    public AttRole(int id, Role role, Entity e, PMap pMap) {
        super(id, role, e, pMap);
        // The mushroom effect starts hidden; only an enemy of enemy_type 0 in E_BIG_ATTACK turns
        // it on.
        isShowMushRoom = false;
        playerAddState = NOTHING;
    }

    /**
     * Sets the state with no checks; the new animation is picked up the next time playAniState
     * runs.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 角色互相攻击
     */
    public void attackEffect(PMap map) {
        // Walks the linked role list once per call, tests this role's current collision areas
        // against every other visible AttRole and hands each hit to the victim's beHurt.
        RoleList rl = map.roleList;
        Role currRole = rl.start;
        while (currRole != null) {
            // A role without an animation group ends the whole scan for this call, so roles after
            // it in the list are not tested on this tick.
            if (currRole.ag == null) {
                return;
            }
            if (currRole instanceof AttRole) {
                AttRole r = ((AttRole) currRole);
                if (!r.equals(this) && r.isVisible()) {
                    // Roles of different type always fight. A type 3 role also hits other type 3
                    // roles when it has enemy_type 1 or is itself in E_THROW, which is how a
                    // thrown enemy damages the enemies it lands on.
                    if (this.type != r.type || (this.type == 3 && enemy_type == 1) || (this.type == 3 && this.state == E_THROW)) {
                        // While the mushroom is active, its own frame at mushroomx and mushroomy
                        // is tested first with area kind 3, which knocks the victim ON_AIR, then
                        // with area kind 1, which mostly just hurts it. Only type 1 victims are
                        // affected, and a type 4 attacker never hurts them.
                        if (isShowMushRoom) {
                            if (Playerr.isCollision(mushroom.getCurrFrame()
                                    .getCollisionAreas(), mushroomx,
                                    mushroomy, 3, r.ag
                                    .getCurrFrame().getCollisionAreas(), r.getPaintX(), r
                                    .getBottomY(), 0)) {
                                if (r.type == 1 && this.type != 4) {
                                    r.setDirect(getOppoDirect());
                                    if (r.canBreak()) {
                                        r.setState(ON_AIR);
                                    }
                                    r.beHurt(map, this, NORMALHURT);
                                }
                            } else if (Playerr.isCollision(mushroom.getCurrFrame()
                                    .getCollisionAreas(), mushroomx,
                                    mushroomy, 1, r.ag
                                    .getCurrFrame().getCollisionAreas(), r.getPaintX(), r
                                    .getBottomY(), 0)) {
                                if (r.type == 1 && this.type != 4) {
                                    r.setDirect(getOppoDirect());
                                    if (r.canBreak()) {
                                        // A draw of 10 or less from Tool.getRandom(100) knocks the
                                        // victim into the air instead of the plain HURT reaction,
                                        // so a light hit now and then launches it.
                                        int random = Tool.getRandom(100);
                                        if (random <= 10) {
                                            r.setState(ON_AIR);
                                        } else {
                                            r.setState(HURT);
                                        }
                                    }
                                    r.beHurt(map, this, NORMALHURT);
                                }
                            }
                        }

                        // Body areas are tried in the order 2, 4, 3, 1 and only the first overlap
                        // is acted on, so a grab through area 2 wins over any strike through the
                        // other areas on the same tick.
                        if (Playerr.isCollision(this.ag.getCurrFrame()
                                .getCollisionAreas(), getPaintX(), getBottomY(),
                                2, r.ag.getCurrFrame()
                                .getCollisionAreas(), r.getPaintX(), r.getBottomY(),
                                0)) {
                            // A grab needs free hands on this role and a breakable type 3 target
                            // whose enemy_type is not 4, 5 or 6.
                            if (this.playerAddState == NOTHING && r.type == 3 && r.enemy_type != 6
                                    && r.enemy_type != 4
                                    && r.enemy_type != 5
                                    && r.canBreak()) {
                                this.playerAddState = HOLDING;
                                // On Map02.map the first grab moves the tutorial step from 0 to 1;
                                // attack() sets it back to 0 when the throw happens there.
                                if (map.mm.ui.teachState == 0) {
                                    if (map.mapName.equals("Map02.map")) {
                                        map.mm.ui.teachState = 1;
                                    }
                                }
                                // 抱起怪物时的移动速度
                                this.setSpeed(2);
                                r.setDirect(getOppoDirect());
                                r.setLocation(r.x, r.getBottomY() + 1);
                                // The held role goes into E_HURT and is marked as catching itself.
                                // When its hurt animation ends, playAniState sees beCatchRole
                                // equal to itself, switches it to E_HOLD, and from then on it
                                // follows its holder.
                                r.setState(E_HURT);
                                r.catchRole = this;
                                r.beCatchRole = r;
                                this.beCatchRole = r;
                            }
                        } else if (Playerr.isCollision(this.ag.getCurrFrame()
                                .getCollisionAreas(), getPaintX(), getBottomY(),
                                4, r.ag.getCurrFrame()
                                .getCollisionAreas(), r.getPaintX(), r.getBottomY(),
                                0)) {
                            // Area 4 launches type 3 victims with E_FLY_UP; roles of type 5 and 6
                            // never hurt type 3 roles through this area or the ones below.
                            if (r.type == 3 && this.type != 5 && this.type != 6) {
                                r.setDirect(getOppoDirect());
                                // The reaction state is set before beHurt runs, so a blow that
                                // takes HP to zero or below is replaced by beHurt's E_DIE.
                                if (r.canBreak()) {
                                    r.setState(E_FLY_UP);
                                }
                                // The attacker's state picks the hurt kind: BIG_ATTACT1, 2 and 3
                                // map to hero magic slots 0, 1 and 2 in beHurt, and any other
                                // state deals plain damage.
                                switch (this.state) {
                                    case BIG_ATTACT1:
                                        r.beHurt(map, this, HEROMAGIC1HURT);
                                        break;
                                    case BIG_ATTACT2:
                                        r.beHurt(map, this, HEROMAGIC2HURT);
                                        break;
                                    case BIG_ATTACT3:
                                        r.beHurt(map, this, HEROMAGIC3HURT);
                                        break;
                                    default:
                                        r.beHurt(map, this, NORMALHURT);
                                        break;
                                }
                            }
                        } else if (Playerr.isCollision(this.ag.getCurrFrame()
                                .getCollisionAreas(), getPaintX(), getBottomY(),
                                3, r.ag.getCurrFrame()
                                .getCollisionAreas(), r.getPaintX(), r.getBottomY(),
                                0)) {
                            // Area 3 knocks breakable type 1 victims ON_AIR; the damage lands even
                            // when canBreak refuses the reaction.
                            if (r.type == 1 && this.type != 4) {
                                r.setDirect(getOppoDirect());
                                if (r.canBreak()) {
                                    r.setState(ON_AIR);
                                }
                                // Type 5 and type 6 attackers deal TORNADOHURT and FIREWALLHURT,
                                // which beHurt reads from the enemy stats held by the Tornado or
                                // FireWall object; other attackers deal plain damage.
                                if (this.type == 5) {
                                    r.beHurt(map, this, TORNADOHURT);
                                } else if (this.type == 6) {
                                    r.beHurt(map, this, FIREWALLHURT);
                                } else {
                                    r.beHurt(map, this, NORMALHURT);
                                }
                            } else if (r.type == 3 && this.type != 5 && this.type != 6) {
                                r.setDirect(getOppoDirect());
                                if (r.canBreak()) {
                                    r.setState(E_ON_AIR);
                                }
                                switch (this.state) {
                                    case BIG_ATTACT1:
                                        r.beHurt(map, this, HEROMAGIC1HURT);
                                        break;
                                    case BIG_ATTACT2:
                                        r.beHurt(map, this, HEROMAGIC2HURT);
                                        break;
                                    case BIG_ATTACT3:
                                        r.beHurt(map, this, HEROMAGIC3HURT);
                                        break;
                                    default:
                                        r.beHurt(map, this, NORMALHURT);
                                        break;
                                }
                            }
                        } else if (Playerr.isCollision(this.ag.getCurrFrame()
                                .getCollisionAreas(), getPaintX(), getBottomY(),
                                1, r.ag.getCurrFrame()
                                .getCollisionAreas(), r.getPaintX(), r.getBottomY(),
                                0)) {
                            // Area 1 is the lightest reaction: type 1 victims mostly take HURT and
                            // type 3 victims take E_HURT.
                            if (r.type == 1 && this.type != 4) {
                                r.setDirect(getOppoDirect());
                                if (r.canBreak()) {
                                    int random = Tool.getRandom(100);
                                    if (random <= 10) {
                                        r.setState(ON_AIR);
                                    } else {
                                        r.setState(HURT);
                                    }
                                }
                                if (this.type == 5) {
                                    r.beHurt(map, this, TORNADOHURT);
                                } else if (this.type == 6) {
                                    r.beHurt(map, this, FIREWALLHURT);
                                } else {
                                    r.beHurt(map, this, NORMALHURT);
                                }
                            } else if (r.type == 3 && this.type != 5 && this.type != 6) {
                                r.setDirect(getOppoDirect());
                                if (r.canBreak()) {
                                    r.setState(E_HURT);
                                }
                                switch (this.state) {
                                    case BIG_ATTACT1:
                                        r.beHurt(map, this, HEROMAGIC1HURT);
                                        break;
                                    case BIG_ATTACT2:
                                        r.beHurt(map, this, HEROMAGIC2HURT);
                                        break;
                                    case BIG_ATTACT3:
                                        r.beHurt(map, this, HEROMAGIC3HURT);
                                        break;
                                    default:
                                        r.beHurt(map, this, NORMALHURT);
                                        break;
                                }
                            }
                        }
                    }
                }
            }
            currRole = currRole.next;
        }
    }


    /**
     * 播放动画的时候的状态变化
     */
    @Override
    public void playAniState(PMap map) {
        // Runs every tick. Actions played with a count of 1 are the one-shot ones that the
        // ag.isEnd() switch at the end of this method moves on from; those played with -1 have no
        // entry there. Action indexes add the facing direction (0 to 3) to a base, so direct 2
        // while walking with free hands plays action 6.
        switch (this.state) {
            case NORMAL:
                // roleMoved chooses the walking or standing set, and playerAddState picks the
                // free-handed, holding or clamping variant; the clamping actions ignore direct.
                if (roleMoved) {
                    switch (playerAddState) {
                        case NOTHING:
                            ag.playAction(direct + 4, -1);
                            break;
                        case HOLDING:
                            ag.playAction(direct + ANI_HOLD_MOVE, -1);
                            break;
                        case CLAMPING:
                            ag.playAction(ANI_CLAMP, -1);
                            break;
                        default:
                            break;
                    }
                } else if (!roleMoved) {
                    switch (playerAddState) {
                        case NOTHING:
                            ag.playAction(direct, -1);
                            break;
                        case HOLDING:
                            ag.playAction(direct + ANI_HOLD, -1);
                            // The throw hint on Map02.map appears only once the held role has
                            // settled into E_HOLD, and isShowThrowInfo stops it from repeating.
                            if (!map.mm.ui.isShowThrowInfo) {
                                if (map.mapName.equals("Map02.map")) {
                                    if (beCatchRole.state == E_HOLD) {
                                        map.mm.ui.isShowThrowInfo = true;
                                        ScFuncLib.showInfo("按黄色x键抛出", true);
                                    }
                                }
                            }
                            break;
                        case CLAMPING:
                            ag.playAction(ANI_CLAMP_STOP, -1);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case ATTACT1:
                ag.playAction(direct + ANI_ATTACT1, 1);
                break;
            case ATTACT2:
                ag.playAction(direct + ANI_ATTACT2, 1);
                break;
            case ATTACT3:
                ag.playAction(direct + ANI_ATTACT3, 1);
                //冲刺即将结束的时候显示效果
                if (ag.currentFrameID == 4) {
                    if (ag.currLast == 50) {
                        initFog(direct);
                        //震屏
                        ScFuncLib.shock(1, 1, 4);
                    }
                }
                break;
            case ATTACT5:
                ag.playAction(direct + ANI_ATTACT5, 1);
                if (ag.currentFrameID == 2) {
                    if (ag.currLast == 50) {
                        //震屏
                        ScFuncLib.shock(3, 0, 4);
                    }
                }
                break;
            case BIG_ATTACT1:
                ag.playAction(direct + ANI_BIG_ATTACT1, 1);
                //攻击准备动作结束的时候显示效果
                if (ag.currentFrameID == 4) {
                    if (ag.currLast == 50) {
                        //震屏
                        ScFuncLib.shock(8, 1, 4);
                        ScFuncLib.splashByPng(8, 0, 1);
                    }
                }
                break;
            case BIG_ATTACT2:
                ag.playAction(direct + ANI_BIG_ATTACT2, 1);
                if (ag.currentFrameID == 4) {
                    if (ag.currLast == 50) {
                        initFog(direct);
                    }
                }
                // Frame 0 and frame 4 both flash splash 1, and frame 4 also starts the fog through
                // the separate check above, so the flash brackets the move.
                if (ag.currentFrameID == 0) {
                    if (ag.currLast == 50) {
                        ScFuncLib.splashByPng(1, 1, 1);
                    }
                }
                if (ag.currentFrameID == 3) {
                    if (ag.currLast == 50) {
                        //震屏
                        ScFuncLib.shock(2, 1, 6);
                        ScFuncLib.splashByPng(1, 0, 0);
                    }
                }
                if (ag.currentFrameID == 4) {
                    if (ag.currLast == 50) {
                        ScFuncLib.splashByPng(1, 1, 1);
                    }
                }
                break;
            case BIG_ATTACT3:
                ag.playAction(direct + ANI_BIG_ATTACT3, 1);
                if (ag.currentFrameID == 0) {
                    if (ag.currLast == 50) {
                        initFog(ANI_FOG_CIRCLE_2);
                    }
                }
                if (ag.currentFrameID == 7) {
                    if (ag.currLast == 50) {
                        //震屏
                        ScFuncLib.shock(3, 0, 8);
                    }
                }
                // Frames 3, 5 and 7 each flash splashByPng with first argument 1, and frames 9 and
                // 11 flash it with 2; frame 7 also shakes the screen.
                if (ag.currentFrameID == 3 || ag.currentFrameID == 5 || ag.currentFrameID == 7) {
                    if (ag.currLast == 50) {
                        ScFuncLib.splashByPng(1, 0, 0);
                    }
                }
                if (ag.currentFrameID == 9 || ag.currentFrameID == 11) {
                    if (ag.currLast == 50) {
                        ScFuncLib.splashByPng(2, 0, 0);
                    }
                }
                break;
            case CATCH:
                ag.playAction(direct + ANI_CATCH, 1);
                break;
            case THROW:
                ag.playAction(direct + ANI_THROW, 1);
                break;
            case HURT:
                ag.playAction(direct + ANI_HURT, 1);
                break;
            case ON_AIR:
                ag.playAction(direct + ANI_ON_AIR, 1);
                if (ag.currentFrameID == 5) {
                    if (ag.currLast == 50) {
                        initFog(ANI_FOG_CIRCLE_2);
                        //震屏
                        ScFuncLib.shock(3, 0, 6);
                    }
                }
                break;
            case ATTACT4:
                ag.playAction(ANI_ATTACT4, 1);
                if (ag.currentFrameID == 0) {
                    if (ag.currLast == 50) {
                        initFog(ANI_FOG_CIRCLE_2);
                    }
                }
                break;
            case AFTER_ATTACT4:
                ag.playAction(direct + ANI_AFTER_ATTACT4, 1);
                break;
            case PUSH_BOX:
                ag.playAction(direct + ANI_PUSH_BOX, -1);
                break;
            case DIE:
                // Entering DIE sets the map manager state to 1 on the first tick, and the death
                // animation then plays once.
                if (map.mm.state != 1) {
                    map.mm.state = 1;
                }
                ag.playAction(direct + ANI_DIE, 1);
                break;
            case MAGIC:
                ag.playAction(ANI_MAGIC, 1);
                // shutDownMap(true) is called on every tick while frames 7 to 14 play. At frame
                // 10, makeUpFireBalls receives the main hero's magic slot 3 level minus 1, so
                // level 3 passes 2.
                if (ag.currentFrameID >= 7 && ag.currentFrameID < 15) {
                    ScFuncLib.shutDownMap(SimpleGame.instance, true);
                }
                if (ag.currentFrameID == 10) {
                    if (ag.currLast == 50) {
                        map.mm.fbf.makeUpFireBalls(((Hero) map.mm.getMainHero()).getHeroPreperty().getPlayerMagic(3).getMagicLevel() - 1);
                    }
                }
                break;
            case CLAMP:
                ag.playAction(ANI_CLAMP, -1);
                break;
            case MAGICING:
                ag.playAction(ANI_MAGICING, -1);
                // MAGICING loops its animation until the fire ball manager stops its logic, then
                // restores the map with shutDownMap(false) and returns to NORMAL.
                if (!map.mm.fbf.isLogicing) {
                    ScFuncLib.shutDownMap(SimpleGame.instance, false);
                    setState(NORMAL);
                }
                break;
            case E_NORMAL:
                // E_NORMAL animation is left to Role's own handling.
                super.playAniState(map);
                break;
            case E_ATTACT:
                ag.playAction(direct + ANI_E_ATTACT, 1);
                break;
            case E_THROW:
                ag.playAction(direct + ANI_E_THROW, 1);
                if (ag.currentFrameID == 3) {
                    if (ag.currLast == 50) {
                        initFog(ANI_FOG_CIRCLE_2);
                        //震屏
                        ScFuncLib.shock(3, 0, 4);
                        // At frame 3 of the throw the thrown enemy damages itself with SELFHURT,
                        // which is why null is passed as the attacker.
                        beHurt(map, null, SELFHURT);
                    }
                }
                break;
            case E_HURT:
                ag.playAction(direct + ANI_E_HURT, 1);
                break;
            case E_ON_AIR:
                ag.playAction(direct + ANI_E_ON_AIR, 1);
                if (ag.currentFrameID == 6) {
                    if (ag.currLast == 50) {
                        initFog(ANI_FOG_CIRCLE_2);
                    }
                }
                break;
            case E_FLY_UP:
                ag.playAction(direct + ANI_E_FLY_UP, 1);
                if (ag.currentFrameID == 7) {
                    if (ag.currLast == 50) {
                        initFog(ANI_FOG_CIRCLE_2);
                    }
                }
                break;
            case E_DIE:
                ag.playAction(direct + ANI_E_DIE, 1);
                break;
            case E_HOLD:
                ag.playAction(direct + ANI_E_HOLD, -1);
                // Every tick the held role faces away from its holder and sits at the holder's x,
                // 2 below the holder's bottom edge; needSortSpr makes the map re-sort sprites so
                // draw order follows the new position.
                setDirect(catchRole.getOppoDirect());
                setLocation(catchRole.x, catchRole.getBottomY() + 2);
                map.needSortSpr = true;
                break;
            case E_BIG_ATTACK:
                ag.playAction(direct + ANI_E_BIG_ATTACK, 1);
                // Only enemy_type 0 launches the mushroom, at frame 3. The origin and direction
                // are recorded then; setAutoMove moves it from there and attackEffect tests it for
                // hits.
                if (enemy_type == 0 && ag.currentFrameID == 3) {
                    mushroomdir = direct;
                    mushroomx = x;
                    mushroomy = getBottomY();
                    isShowMushRoom = true;
                }
                break;
            default:
                break;
        }

        /**
         * 播放下一帧时,是否移动,是否攻击
         */
        if (ag.currLast == 50) {
            // Movement runs before the hit test, so hits are checked at the position after this
            // frame's offset.
            setAutoMove(map);
        }

        // Hidden roles never deal damage, and visible ones test hits only on the same ticks as
        // movement.
        if (ag.currLast == 50 && isVisible()) {
            attackEffect(map);
        }
        /**
         * 头顶蘑菇云动画
         */
        if (isShowMushRoom) {
            // The mushroom plays once in its direction's action; when it ends it is reset and
            // hidden, which also stops its drift and hit checks.
            mushroom.playAction(mushroomdir + MUSHROOMINDEX, 1);
            if (mushroom.isEnd()) {
                mushroom.reset();
                isShowMushRoom = false;
            }
        }
        /**
         * 自动更改动画状态
         */
        if (ag.isEnd()) {
            // When a one-shot action finishes, player attacks, hurt and air states return to
            // NORMAL, except ATTACT4, which goes on to AFTER_ATTACT4, and MAGIC, which waits in
            // MAGICING. Enemy states return to E_NORMAL unless enemy_type 1 turns the end into
            // death or disappearance.
            switch (this.state) {
                case ATTACT1:
                    this.setState(NORMAL);
                    break;
                case ATTACT2:
                    this.setState(NORMAL);
                    break;
                case ATTACT3:
                    this.setState(NORMAL);
                    break;
                case ATTACT5:
                    this.setState(NORMAL);
                    break;
                case BIG_ATTACT1:
                    this.setState(NORMAL);
                    break;
                case BIG_ATTACT2:
                    this.setState(NORMAL);
                    break;
                case BIG_ATTACT3:
                    this.setState(NORMAL);
                    break;
                case CATCH:
                    this.setState(NORMAL);
                    break;
                case THROW:
                    this.setState(NORMAL);
                    break;
                case HURT:
                    this.setState(NORMAL);
                    break;
                case ON_AIR:
                    this.setState(NORMAL);
                    break;
                case ATTACT4:
                    this.setState(AFTER_ATTACT4);
                    break;
                case AFTER_ATTACT4:
                    this.setState(NORMAL);
                    break;
                case MAGIC:
                    //进入等待状态
                    setState(MAGICING);
                    break;
                case E_ATTACT:
                    // An enemy_type 1 role vanishes when its attack ends, and it dies after any
                    // throw, hurt or knock-back instead of recovering.
                    if (enemy_type == 1) {
                        setVisible(false);
                    } else {
                        setState(E_NORMAL);
                    }
                    break;
                case E_THROW:
                    if (enemy_type == 1) {
                        setState(E_DIE);
                    } else {
                        setState(E_NORMAL);
                    }
                    break;
                case E_HURT:
                    if (beCatchRole != null && beCatchRole.equals(this)) {
                        setState(E_HOLD);
                    } else {
                        if (enemy_type == 1) {
                            setState(E_DIE);
                        } else {
                            setState(E_NORMAL);
                        }
                    }
                    break;
                case E_ON_AIR:
                case E_FLY_UP:
                    if (enemy_type == 1) {
                        setState(E_DIE);
                    } else {
                        setState(E_NORMAL);
                    }
                    break;
                case E_DIE:
                    // The isVisible check grants rewards once: the role is hidden right after exp,
                    // money and drops are handed out, so later ticks that stay in E_DIE do nothing
                    // here.
                    if (isVisible()) {
                        ((Hero) map.mm.getMainHero()).getHeroPreperty().addExp(((Enemy) this).getEnemyExp());
                        ((Hero) map.mm.getMainHero()).getHeroPreperty().addMoney(((Enemy) this).getEnemyMoney());
                        Enemy enemy = (Enemy) this;
                        map.mm.dpm.addDropProperty(enemy.getEnemyDropProperty(), x, y, (byte) 0);
                        setVisible(false);

                        //执行怪物死亡剧本
                        if (!Global.enemys[-(id + 100)].bindScript.equals("")) {
                            Script sc = ScInterPreter.LoadScript("/rpg/script/" + Global.enemys[-(id + 100)].bindScript, Global.walkHero, false);
                            ScInterPreter.regScript(sc);
                        }
                    }
                    break;
                case E_BIG_ATTACK:
                    setState(E_NORMAL);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 该角色被攻击时候的状态改变 受攻击的时候，攻击它的角色
     * <p/>
     * 被击打的图片高度
     * <p/>
     * 受伤类型
     */
    public void beHurt(PMap map, AttRole attacker, int type) {
        // Each damage branch uses one formula: the base value minus the victim's defense, with the
        // base doubled on a critical hit, and never below 1. A crit happens when
        // Tool.getRandom(100) is at or below the crit rate. Base 30 against defense 12 gives 18,
        // or 48 on a crit; base 5 against defense 20 gives -15, clamped to 1. The number and a hit
        // effect are queued on the map manager, HP is reduced, and HP at or below 0 switches to
        // E_DIE or DIE.
        int frame_h = ag.getCurrFrame().getRectangle().height;
        // frame_h, the current frame's rectangle height, puts the hit effect half a frame above
        // the bottom edge and is passed along with the damage number.
        if (type == NORMALHURT) {
            if (this.type == 3) {
                // A type 3 victim is treated as an Enemy, and the attacker's type picks the base.
                // Another Enemy uses its attack, a Hero uses its attack and crit rate, and any
                // other attacker uses the main hero's magic slot 3 effect with the main hero's
                // crit rate.
                if (attacker.type == 3) {
                    int enemy_att = ((Enemy) attacker).getEnemyAtt();
                    //暴击
                    if (Tool.getRandom(100) <= ((Enemy) attacker).getEnemyCrit()) {
                        enemy_att = enemy_att * 2 - ((Enemy) this).getEnemyDef();
                        if (enemy_att < 1) {
                            enemy_att = 1;
                        }
                        // Here the number style is 3 for a crit and 2 for a plain hit, the same
                        // pair used whenever a hero is hurt; branches where a hero, a magic, a
                        // throw or the role itself does the damage use 1 and 0. Crits take their
                        // effect from Tool.getRandomIn(4, 7) and plain hits from
                        // Tool.getRandom(4).
                        map.mm.addAttNumber(enemy_att, x, getBottomY(), direct, frame_h, 3);
                        map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
                    } else {
                        enemy_att -= ((Enemy) this).getEnemyDef();
                        if (enemy_att < 1) {
                            enemy_att = 1;
                        }
                        map.mm.addAttNumber(enemy_att, x, getBottomY(), direct, frame_h, 2);
                        map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
                    }
                    ((Enemy) this).setEnemyHp(((Enemy) this).getEnemyHp() - enemy_att);
                    if (((Enemy) this).getEnemyHp() <= 0) {
                        setState(E_DIE);
                    }
                } else if (attacker.type == 1) {
                    int hero_att = ((Hero) attacker).getHeroPreperty().getAtt();
                    if (Tool.getRandom(100) <= ((Hero) attacker).getHeroPreperty().getSAtt()) {
                        hero_att = hero_att * 2 - ((Enemy) this).getEnemyDef();
                        if (hero_att < 1) {
                            hero_att = 1;
                        }
                        map.mm.addAttNumber(hero_att, x, getBottomY(), direct, frame_h, 1);
                        map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
                    } else {
                        hero_att -= ((Enemy) this).getEnemyDef();
                        if (hero_att < 1) {
                            hero_att = 1;
                        }
                        map.mm.addAttNumber(hero_att, x, getBottomY(), direct, frame_h, 0);
                        map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
                    }
                    ((Enemy) this).setEnemyHp(((Enemy) this).getEnemyHp() - hero_att);
                    if (((Enemy) this).getEnemyHp() <= 0) {
                        setState(E_DIE);
                    }
                } else {
                    int heroMagic_att = ((Hero) map.mm.getMainHero()).getHeroPreperty()
                            .getPlayerMagic(3).getMagicEffect();
                    if (Tool.getRandom(100) <= ((Hero) map.mm.getMainHero())
                            .getHeroPreperty().getSAtt()) {
                        heroMagic_att = heroMagic_att * 2 - ((Enemy) this).getEnemyDef();
                        if (heroMagic_att < 1) {
                            heroMagic_att = 1;
                        }
                        map.mm.addAttNumber(heroMagic_att, x, getBottomY(), direct, frame_h, 1);
                        map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
                    } else {
                        heroMagic_att -= ((Enemy) this).getEnemyDef();
                        if (heroMagic_att < 1) {
                            heroMagic_att = 1;
                        }
                        map.mm.addAttNumber(heroMagic_att, x, getBottomY(), direct, frame_h, 0);
                        map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
                    }
                    ((Enemy) this).setEnemyHp(((Enemy) this).getEnemyHp() - heroMagic_att);
                    if (((Enemy) this).getEnemyHp() <= 0) {
                        setState(E_DIE);
                    }
                }
            } else {
                // Any victim not of type 3 is treated as a Hero hit by an Enemy, using the hero's
                // defense and current HP.
                int enemy_att = ((Enemy) attacker).getEnemyAtt();
                if (Tool.getRandom(100) <= ((Enemy) attacker).getEnemyCrit()) {
                    enemy_att = enemy_att * 2 - ((Hero) this).getHeroPreperty().getDef();
                    if (enemy_att < 1) {
                        enemy_att = 1;
                    }
                    map.mm.addAttNumber(enemy_att, x, getBottomY(), direct, frame_h, 3);
                    map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
                } else {
                    enemy_att -= ((Hero) this).getHeroPreperty().getDef();
                    if (enemy_att < 1) {
                        enemy_att = 1;
                    }
                    map.mm.addAttNumber(enemy_att, x, getBottomY(), direct, frame_h, 2);
                    map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
                }
                ((Hero) this).getHeroPreperty().setNowHp(((Hero) this).getHeroPreperty().getNowHp() - enemy_att);
                if (((Hero) this).getHeroPreperty().getNowHp() <= 0) {
                    setState(DIE);
                    boolean copyrightPayment = Global.copyrightPayment;
                }
            }
        } else if (type == THROWHURT) {
            // Throw damage applies only between two type 3 roles and uses the attacker's bullet
            // power; for any other pairing this kind changes nothing.
            if (this.type == 3 && attacker.type == 3) {
                int enemy_throw_att = ((Enemy) attacker).getEnemyBulletPower();
                if (Tool.getRandom(100) <= ((Enemy) attacker).getEnemyCrit()) {
                    enemy_throw_att = enemy_throw_att * 2 - ((Enemy) this).getEnemyDef();
                    if (enemy_throw_att < 1) {
                        enemy_throw_att = 1;
                    }
                    map.mm.addAttNumber(enemy_throw_att, x, getBottomY(), direct, frame_h, 1);
                    map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
                } else {
                    enemy_throw_att -= ((Enemy) this).getEnemyDef();
                    if (enemy_throw_att < 1) {
                        enemy_throw_att = 1;
                    }
                    map.mm.addAttNumber(enemy_throw_att, x, getBottomY(), direct, frame_h, 0);
                    map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
                }
                ((Enemy) this).setEnemyHp(((Enemy) this).getEnemyHp() - enemy_throw_att);
                if (((Enemy) this).getEnemyHp() <= 0) {
                    setState(E_DIE);
                }
            }
            //被第一种道术伤到
        } else if (type == HEROMAGIC1HURT) {
            // The three hero magic kinds read magic slots 0, 1 and 2 and the crit rate of the main
            // hero, not of the attacker argument, and treat the victim as an Enemy.
            int heroMagic_att = ((Hero) map.mm.getMainHero()).getHeroPreperty().getPlayerMagic(0).getMagicEffect();
            if (Tool.getRandom(100) <= ((Hero) map.mm.getMainHero()).getHeroPreperty().getSAtt()) {
                heroMagic_att = heroMagic_att * 2 - ((Enemy) this).getEnemyDef();
                if (heroMagic_att < 1) {
                    heroMagic_att = 1;
                }
                map.mm.addAttNumber(heroMagic_att, x, getBottomY(), direct, frame_h, 1);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
            } else {
                heroMagic_att -= ((Enemy) this).getEnemyDef();
                if (heroMagic_att < 1) {
                    heroMagic_att = 1;
                }
                map.mm.addAttNumber(heroMagic_att, x, getBottomY(), direct, frame_h, 0);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
            }
            ((Enemy) this).setEnemyHp(((Enemy) this).getEnemyHp() - heroMagic_att);
            if (((Enemy) this).getEnemyHp() <= 0) {
                setState(E_DIE);
            }
        } else if (type == HEROMAGIC2HURT) {
            int heroMagic_att = ((Hero) map.mm.getMainHero()).getHeroPreperty().getPlayerMagic(1).getMagicEffect();
            if (Tool.getRandom(100) <= ((Hero) map.mm.getMainHero()).getHeroPreperty().getSAtt()) {
                heroMagic_att = heroMagic_att * 2 - ((Enemy) this).getEnemyDef();
                if (heroMagic_att < 1) {
                    heroMagic_att = 1;
                }
                map.mm.addAttNumber(heroMagic_att, x, getBottomY(), direct, frame_h, 1);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
            } else {
                heroMagic_att -= ((Enemy) this).getEnemyDef();
                if (heroMagic_att < 1) {
                    heroMagic_att = 1;
                }
                map.mm.addAttNumber(heroMagic_att, x, getBottomY(), direct, frame_h, 0);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
            }
            ((Enemy) this).setEnemyHp(((Enemy) this).getEnemyHp() - heroMagic_att);
            if (((Enemy) this).getEnemyHp() <= 0) {
                setState(E_DIE);
            }
        } else if (type == HEROMAGIC3HURT) {
            int heroMagic_att = ((Hero) map.mm.getMainHero()).getHeroPreperty().getPlayerMagic(2).getMagicEffect();
            if (Tool.getRandom(100) <= ((Hero) map.mm.getMainHero()).getHeroPreperty().getSAtt()) {
                heroMagic_att = heroMagic_att * 2 - ((Enemy) this).getEnemyDef();
                if (heroMagic_att < 1) {
                    heroMagic_att = 1;
                }
                map.mm.addAttNumber(heroMagic_att, x, getBottomY(), direct, frame_h, 1);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
            } else {
                heroMagic_att -= ((Enemy) this).getEnemyDef();
                if (heroMagic_att < 1) {
                    heroMagic_att = 1;
                }
                map.mm.addAttNumber(heroMagic_att, x, getBottomY(), direct, frame_h, 0);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
            }
            ((Enemy) this).setEnemyHp(((Enemy) this).getEnemyHp() - heroMagic_att);
            if (((Enemy) this).getEnemyHp() <= 0) {
                setState(E_DIE);
            }
        } else if (type == TORNADOHURT) {
            // TORNADOHURT and FIREWALLHURT take attack and crit from the enemy field of the
            // Tornado or FireWall attacker and damage the victim as a Hero.
            int tornado_att = ((Tornado) attacker).enemy.getEnemyAtt();
            if (Tool.getRandom(100) <= ((Tornado) attacker).enemy.getEnemyCrit()) {
                tornado_att = tornado_att * 2 - ((Hero) this).getHeroPreperty().getDef();
                if (tornado_att < 1) {
                    tornado_att = 1;
                }
                map.mm.addAttNumber(tornado_att, x, getBottomY(), direct, frame_h, 3);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
            } else {
                tornado_att -= ((Hero) this).getHeroPreperty().getDef();
                if (tornado_att < 1) {
                    tornado_att = 1;
                }
                map.mm.addAttNumber(tornado_att, x, getBottomY(), direct, frame_h, 2);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
            }
            ((Hero) this).getHeroPreperty().setNowHp(((Hero) this).getHeroPreperty().getNowHp() - tornado_att);
            if (((Hero) this).getHeroPreperty().getNowHp() <= 0) {
                setState(DIE);
                boolean copyrightPayment = Global.copyrightPayment;
            }
        } else if (type == FIREWALLHURT) {
            int firewall_att = ((FireWall) attacker).enemy.getEnemyAtt();
            if (Tool.getRandom(100) <= ((FireWall) attacker).enemy.getEnemyCrit()) {
                firewall_att = firewall_att * 2 - ((Hero) this).getHeroPreperty().getDef();
                if (firewall_att < 1) {
                    firewall_att = 1;
                }
                map.mm.addAttNumber(firewall_att, x, getBottomY(), direct, frame_h, 3);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
            } else {
                firewall_att -= ((Hero) this).getHeroPreperty().getDef();
                if (firewall_att < 1) {
                    firewall_att = 1;
                }
                map.mm.addAttNumber(firewall_att, x, getBottomY(), direct, frame_h, 2);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
            }
            ((Hero) this).getHeroPreperty().setNowHp(((Hero) this).getHeroPreperty().getNowHp() - firewall_att);
            if (((Hero) this).getHeroPreperty().getNowHp() <= 0) {
                setState(DIE);
                boolean copyrightPayment = Global.copyrightPayment;
            }
        } else if (type == SELFHURT) {
            // SELFHURT uses only this role's own bullet power, crit rate and defense, so its own
            // defense softens the landing damage.
            int att = ((Enemy) this).getEnemyBulletPower();
            if (Tool.getRandom(100) <= ((Enemy) this).getEnemyCrit()) {
                att = att * 2 - ((Enemy) this).getEnemyDef();
                if (att < 1) {
                    att = 1;
                }
                map.mm.addAttNumber(att, x, getBottomY(), direct, frame_h, 1);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandomIn(4, 7));
            } else {
                att -= ((Enemy) this).getEnemyDef();
                if (att < 1) {
                    att = 1;
                }
                map.mm.addAttNumber(att, x, getBottomY(), direct, frame_h, 0);
                map.mm.addAttEffect(x, getBottomY() - frame_h / 2, Tool.getRandom(4));
            }
            ((Enemy) this).setEnemyHp(((Enemy) this).getEnemyHp() - att);
            if (((Enemy) this).getEnemyHp() <= 0) {
                setState(E_DIE);
            }
        }
    }

    /**
     * 判定可否移动
     */
    public boolean canMove() {
        // Only NORMAL allows walking, and every attack, hurt or throw state blocks it; holding
        // does not, because it is layered on NORMAL.
        if (state == NORMAL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判定可否攻击
     */
    public boolean canAttack() {
        // From NORMAL an attack is allowed unless clamping. During a combo or big attack it is
        // accepted only in the last three frames of the current action, so with 8 frames only
        // frames 5, 6 and 7 qualify; that is the window in which attack() chains to the next
        // state.
        if (state == NORMAL && playerAddState != CLAMPING) {
            return true;
        }
        if (state == ATTACT1 || state == ATTACT2 || state == ATTACT3
                || state == ATTACT4 || state == ATTACT5
                || state == BIG_ATTACT1 || state == BIG_ATTACT2 || state == BIG_ATTACT3) {
            //只有在最后3帧才可以攻击
            if (ag.currentFrameID < ag.getCurrAction().frames.length
                    && ag.currentFrameID > ag.getCurrAction().frames.length - 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * 攻击处理：抱着怪物时将其抛出，否则进入下一段连击状态
     */
    public void attack() {
        // While holding, the press throws, but only once the held role has reached E_HOLD and this
        // role is in NORMAL; otherwise nothing happens. A throw sets THROW here and E_THROW on the
        // held role turned the other way, unlinks both sides, and sets speed back to 8 from the 2
        // used while holding.
        if (playerAddState == HOLDING) {
            if (beCatchRole.state == E_HOLD && state == NORMAL) {
                if (MapManager.instance.ui.teachState == 1) {
                    if (MapManager.instance.map.mapName.equals("Map02.map")) {
                        MapManager.instance.ui.teachState = 0;
                    }
                }
                setState(THROW);
                beCatchRole.setDirect(beCatchRole.getOppoDirect());
                beCatchRole.setState(E_THROW);
                playerAddState = NOTHING;
                beCatchRole.beCatchRole = null;
                beCatchRole.catchRole = null;
                beCatchRole = null;
                setSpeed(8);
            }
        } else {
            // The combo runs NORMAL, ATTACT1, 2, 3, 4, 5 and back to 1; any big attack restarts at
            // ATTACT1, and other states ignore the press.
            switch (state) {
                case NORMAL:
                    setState(ATTACT1);
                    break;
                case ATTACT1:
                    setState(ATTACT2);
                    break;
                case ATTACT2:
                    setState(ATTACT3);
                    break;
                case ATTACT3:
                    setState(ATTACT4);
                    break;
                case ATTACT5:
                    setState(ATTACT1);
                    break;
                case BIG_ATTACT1:
                    setState(ATTACT1);
                    break;
                case BIG_ATTACT2:
                    setState(ATTACT1);
                    break;
                case BIG_ATTACT3:
                    setState(ATTACT1);
                    break;
                case ATTACT4:
                    setState(ATTACT5);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 是否可被打断
     */
    public abstract boolean canBreak();

    /**
     * Returns the direction toward role along the larger gap. If the vertical gap is strictly
     * larger, it returns 0 when role has the larger y and 1 otherwise. Else it returns 3 when role
     * is to the right and 2 when role is to the left or at the same x. This matches setAutoMove,
     * which moves 0 down, 1 up, 2 left and 3 right. From (10, 10), a role at (40, 20) gives 3, at
     * (12, 50) gives 0, and at (0, 0) with equal gaps gives 2.
     */
    protected int calcDirection(Role role) {
        int direction;

        if (this.x < role.x) {
            if (Math.abs(role.x - this.x) < Math.abs(role.y - this.y)) {
                if (this.y < role.y) {
                    direction = 0;
                } else {
                    direction = 1;
                }
            } else {
                direction = 3;
            }
        } else {
            if (Math.abs(role.x - this.x) < Math.abs(role.y - this.y)) {
                if (this.y < role.y) {
                    direction = 0;
                } else {
                    direction = 1;
                }
            } else {
                direction = 2;
            }
        }

        return direction;
    }
    
    /**
     * 这里处理动画的移动
     */
    private void setAutoMove(PMap map) {
        // Each state from ATTACT1 to ON_AIR has a row in ANI_OFFSET counted from ATTACT1, so
        // ATTACT1 uses row 0, with one entry per frame. The negated entry for the current frame
        // goes to the backFace method for the facing direction, and frames past the end of the row
        // move nothing.
        int move_x = 0;
        //处理1-11状态的动画移动
        if (state >= ATTACT1 && state <= ON_AIR) {
            int a_state = state - ATTACT1;
            int a_frame = ag.currentFrameID;
            if (a_frame < 0 || a_frame >= ANI_OFFSET[a_state].length) {
                move_x = 0;
            } else {
                move_x = -ANI_OFFSET[a_state][a_frame];
            }
            // When Global.focusNpc names this role, the map is told to recompute its view offset
            // because this role is about to move.
            if (Global.focusNpc == id) {
                map.needResetOffset = true;
            }
            //按照移动方向调整位置
            if (getDirect() == 1) {
                backFaceUp(map, move_x, 1);
            } else if (getDirect() == 0) {
                backFaceDown(map, move_x, 0);
            } else if (getDirect() == 2) {
                backFaceLeft(map, move_x, 2);
            } else if (getDirect() == 3) {
                backFaceRight(map, move_x, 3);
            }
            //判定是否超出场景
            if (x < 0) {
                x = 0;
            } else if (x > map.mapRealWidth) {
                x = map.mapRealWidth;
            }
            if (y < 25) {
                y = 25;
            } else if (y > map.mapRealHeight) {
                y = map.mapRealHeight;
            }
        }

        //处理21-26状态的动画移动
        if (state >= E_ATTACT && state <= E_DIE) {
            // Enemy states from E_ATTACT to E_DIE use ANI_E_OFFSET, which has a table per
            // enemy_type and within it a row per state counted from E_ATTACT.
            int a_state = state - E_ATTACT;
            int a_frame = ag.currentFrameID;
            int a_enemy_type = enemy_type;
            if (a_frame < 0 || a_frame >= ANI_E_OFFSET[a_enemy_type][a_state].length) {
                move_x = 0;
            } else {
                move_x = -ANI_E_OFFSET[a_enemy_type][a_state][a_frame];
            }
            if (Global.focusNpc == id) {
                map.needResetOffset = true;
            }
            //按照移动方向调整位置
            if (getDirect() == 1) {
                backFaceUp(map, move_x, 1);
            } else if (getDirect() == 0) {
                backFaceDown(map, move_x, 0);
            } else if (getDirect() == 2) {
                backFaceLeft(map, move_x, 2);
            } else if (getDirect() == 3) {
                backFaceRight(map, move_x, 3);
            }
            //判定是否超出场景
            if (x < 0) {
                x = 0;
            } else if (x > map.mapRealWidth) {
                x = map.mapRealWidth;
            }
            if (y < 25) {
                y = 25;
            } else if (y > map.mapRealHeight) {
                y = map.mapRealHeight;
            }
        }

        //头顶上蘑菇云
        if (isShowMushRoom) {
            // Each movement tick the mushroom drifts by MUSHROOM_OFFSET for its current frame, in
            // the direction recorded at launch: 0 makes y grow, 1 makes y shrink, 2 moves left and
            // 3 moves right.
            switch (mushroomdir) {
                case 0:
                    mushroomy += MUSHROOM_OFFSET[mushroom.currentFrameID];
                    break;
                case 1:
                    mushroomy -= MUSHROOM_OFFSET[mushroom.currentFrameID];
                    break;
                case 2:
                    mushroomx -= MUSHROOM_OFFSET[mushroom.currentFrameID];
                    break;
                case 3:
                    mushroomx += MUSHROOM_OFFSET[mushroom.currentFrameID];
                    break;
                default:
                    break;
            }
        }
    }
}
