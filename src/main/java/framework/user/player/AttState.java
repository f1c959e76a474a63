/*
 * Holds integer codes shared by the player and monster classes: state codes, animation action
 * indices, and tables of per-frame drawing offsets. Hero states use 0 to 18 and monster states
 * (E_*) use 20 to 30, so the two sets never collide. The ANI_* action indices are a separate
 * numbering, and some values repeat across the hero and monster groups: 36, 28, 24, 20 and 8 each
 * name both a hero and a monster animation, so the sprite being drawn decides which one applies.
 * ANI_E_OFFSET holds 7 blocks of 6 rows each. Its rows written as new int[n] are all zeros, and
 * one of them has a single element. Classes that implement the interface can use all of these
 * names without qualification.
 */
package framework.user.player;

public interface AttState {
    public static final int NORMAL  = 0;
    public static final int ATTACT1 = 1;
    public static final int ATTACT2 = 2;
    public static final int ATTACT3 = 3;
    /**
     * The state values do not follow the attack numbers (ATTACT4 is 12 and ATTACT5 is 4), so a
     * range check such as ATTACT1 <= s <= ATTACT5 would not select the attack states.
     */
    public static final int ATTACT4 = 12;
    public static final int AFTER_ATTACT4 = 13;
    public static final int ATTACT5 = 4;
    public static final int BIG_ATTACT1 = 5;
    public static final int BIG_ATTACT2 = 6;
    public static final int BIG_ATTACT3 = 7;
    public static final int CATCH = 8;
    public static final int THROW = 9;
    public static final int HURT = 10;
    public static final int ON_AIR = 11;
    public static final int PUSH_BOX = 14;
    public static final int DIE = 15;

    public static final int CLAMP = 17;
    /**
     * CLAMP (17) is declared before MAGIC (16), and MAGICING is 18; only the values matter.
     */
    public static final int MAGIC = 16;
    public static final int MAGICING = 18;//魔法动作到一半时使用

    //怪物状态
    public static final int E_NORMAL = 20; //站立
    public static final int E_ATTACT = 21; //发起特殊攻击
    public static final int E_THROW  = 22; //抛出法术
    public static final int E_HURT   = 23; //受伤
    public static final int E_ON_AIR = 24;//在空中悬停
    public static final int E_FLY_UP = 25;//飞翔如九天
    public static final int E_DIE    = 26; //阵亡
    public static final int E_HOLD   = 27; //聚集法术
    public static final int E_BIG_ATTACK  = 28;//释放大招
    public static final int E_SP_ATTACK1 = 29;
    public static final int E_SP_ATTACK2 = 30;

    //主角状态
    public static final int ANI_THROW = 56;
    public static final int ANI_CATCH = 44;
    public static final int ANI_PUSH_BOX = 40;

    //动画
    public static final int ANI_ON_AIR = 64;//空中
    public static final int ANI_HURT = 60;
    public static final int ANI_DIE = 68;
    public static final int ANI_ATTACT4 = 72;//飞踢前传
    /**
     * The value 20 is shared with ANI_E_HURT.
     */
    public static final int ANI_AFTER_ATTACT4 = 20;//飞踢落地
    public static final int ANI_FOG_CIRCLE_1 = 4;//建筑配合动画
    public static final int ANI_FOG_CIRCLE_2 = 5;
    //攻击动画
    public static final int ANI_ATTACT1 = 8;
    public static final int ANI_ATTACT2 = 12;
    public static final int ANI_ATTACT3 = 16;
    public static final int ANI_ATTACT5 = 24;

    //大招
    public static final int ANI_BIG_ATTACT1 = 28;
    public static final int ANI_BIG_ATTACT2 = 32;
    public static final int ANI_BIG_ATTACT3 = 36;

    //怪物动画
    public static final int ANI_E_BIG_ATTACK = 36;//大招
    public static final int ANI_E_FLY_UP = 28;
    public static final int ANI_E_ON_AIR = 24;
    public static final int ANI_E_DIE = 32;
    public static final int ANI_E_HURT = 20;
    public static final int ANI_E_THROW = 16;
    public static final int ANI_E_ATTACT = 8;
    public static final int ANI_E_HOLD = 12;

    public static final int ANI_HOLD = 48;
    public static final int ANI_HOLD_MOVE = 52;
    public static final int ANI_MAGIC = 73;
    public static final int ANI_CLAMP = 74;
    public static final int ANI_MAGICING = 75;
    public static final int ANI_CLAMP_STOP = 76;


    //动画绘制偏移
    public static final int[][] ANI_OFFSET = new int[][]{
            {0,2,1,1,1,0,0,0,0},
            {0,1,2,1,0,0,0,0,0},
            {0,0,-2,-1,40,20,10,5,0,0,0},
            {0,16,10,0,0,0,0,0,0},
            {0,0,0,0,2,1,1,1,0,0,0,0,0,0,0},
            {0,0,-2,-1,40,20,10,5,0,0,0,0},
            {0,0,0,0,0,0,16,0,0,0,0,0,0,0},
            {0,0,3,1},
            {0,-2,-1,0,0},
            {0,-3,-1,0},
            {0,0,-30,-25,-15,-5,0,0}
    };
    //动画绘制偏移(大招分帧绘制)
    public static final int[][][] ANI_E_OFFSET = new int[][][]{
            {{0,0,0,0,0,0},
             {40,30,20,10,5,0,0},
             {0,-3,-2,0},
             {0,-20,-10,-5,-5,-3,-1,0,0},
             {0,0,0,-3,-5,-5,-10,-15,0,0,0},
             {-5,-3,-1,0,0,0}},

            {new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0},
            {40,30,20,10,5,0},
            {0,-3,-2,0},
            {0,-40,-20,-15,-5,0},
            {0,0,0,0,-16,-10,0,0,0,0,0,0},
            {-5,-3,-1,0,0,0}},

            {{0,0,0,0,0,0,0,0},
            {40,30,20,10,5,0,0},
            {0,-3,-4,0},
            {0,-40,-20,-15,-5,0,0,0},
            {0,0,0,0,-16,-10,0,0,0,0,0,0},
            {-5,-3,-1,0,0,0}},
           
            {{0,0,0,0,0,0,0,0,0,0,0,0},
            {40,30,20,10,5,0,0},
            {0,-3,-4,0},
            {0,-40,-20,-15,-5,0,0,0},
            {0,0,0,0,-16,-10,0,0,0,0,0,0},
            {-5,-3,-1,0,0,0}},
            
            {{0,0,0,0,0,0,0,0,0,0,0,0},
            {40,30,20,10,5,0,0},
            {0,-3,-4,0},
            {0,-40,-20,-15,-5,0,0,0},
            {0,0,0,0,-16,-10,0,0,0,0,0,0},
            {-5,-3,-1,0,0,0}},

            {{0,0,0,0,0,0,0,0,0,0,0,0},
            {40,30,20,10,5,0,0},
            {0,-3,-4,0},
            {0,-40,-20,-15,-5,0,0,0},
            {0,0,0,0,-16,-10,0,0,0,0,0,0},
            new int[18]},

            {{0,-1,0,0,1,0,2,0,0,0},
            new int[1],
            {0,-3,-4,0},
            {0,-40,-20,-15,-5,0,0,0},
            {0,0,0,0,-16,-10,0,0,0,0,0,0},
            new int[22]}
    };

    /**
     * Its value 40 is also ANI_PUSH_BOX. MUSHROOM_OFFSET below has 8 entries, because the trailing
     * comma adds no element.
     */
    public static final int MUSHROOMINDEX = 40;
    //动画绘制偏移--蘑菇怪
    public static final int[] MUSHROOM_OFFSET = new int[]{
         10,20,15,10,5,0,0,0,
    };
}
