/*
 * Shared codes for the combat state machine. Player states use 0 to 19 and enemy states 20 to 27.
 * The ANI_ numbers select actions in the sprite's animation set, and most player ones are spaced
 * by four to leave room for the four facings. ANI_OFFSET and ANI_E_OFFSET are built once, when the
 * interface initialises, and give a per-frame displacement that AttRole.setAutoMove reads by state
 * and frame.
 */
package framework.player;

public interface AttState {
	// 状态类型
	public final int NORMAL = 0;// 站立或移动时
	public final int ATTACT1 = 1; // 攻击1
	public final int ATTACT2 = 2; // 攻击2
	public final int ATTACT3 = 3; // 攻击3
	/**
	 * Numbering ATTACT4 and AFTER_ATTACT4 after ON_AIR keeps them outside the 1 to 11 range that
	 * setAutoMove uses for movement.
	 */
	public final int ATTACT4 = 12; // Attact4,中断动画要考虑的问题
	public final int AFTER_ATTACT4 = 13; // Attact4之后
	public final int ATTACT5 = 4; // 攻击5
	public final int BIG_ATTACT1 = 5; // 攻击1
	public final int BIG_ATTACT2 = 6;// 攻击2
	public final int BIG_ATTACT3 = 7;// 攻击3
	public final int CATCH = 8; // 抓取
	public final int THROW = 9;// 扔
	public final int HURT = 10; // 受伤了
	public final int ON_AIR = 11; // 在空中
	public final int PUSH_BOX = 14;// 推箱子
	public final int HOLD = 15;// 抓取物品
	public final int HOLD_MOVE = 16;
	public final int DIE = 17;// 死亡
	public final int MAGIC = 18;// 使用魔法
	public final int CLAMP = 19;
	// 敌人的状态
	public final int E_NORMAL = 20;
	public final int E_ATTACT = 21;
	public final int E_THROW = 22;
	public final int E_HURT = 23;
	public final int E_ON_AIR = 24;
	public final int E_HOLD = 25;
	public final int E_DIE = 26;
	public final int E_BIG_ATTACK = 27;
	// 动画编号
	public final int ANI_ATTACT1 = 8; // 攻击1
	public final int ANI_ATTACT2 = 12; // 攻击2
	public final int ANI_ATTACT3 = 16; // 攻击3
	public final int ANI_ATTACT4 = 77; // Attact4
	public final int ANI_ATTACT5 = 24; // 攻击5
	public final int ANI_BIG_ATTACT1 = 28; // 攻击1
	public final int ANI_BIG_ATTACT2 = 32;// 攻击2
	public final int ANI_BIG_ATTACT3 = 36;// 攻击3
	public final int ANI_CATCH = 44; // 抓取
	public final int ANI_THROW = 56;// 扔
	public final int ANI_HURT = 60; // 受伤了
	public final int ANI_ON_AIR = 64; // 在空中
	public final int ANI_AFTER_ATTACT4 = 20;// 攻击完后等待2
	public final int ANI_PUSH_BOX = 40; // 推箱子
	public final int ANI_HOLD = 48;// 抓取物品
	public final int ANI_HOLD_MOVE = 52;// 抓取物品往前走
	public final int ANI_DIE = 68;// 死亡
	public final int ANI_MAGIC = 78;// 使用魔法
	public final int ANI_CLAMP = 79;
	public final int ANI_FOG=72;//烟雾缭绕
	public final int ANI_FOG_CIRCLE=76;//环形烟雾
	// 敌人的动画编号
	public final int ANI_E_ATTACT = 8;
	public final int ANI_E_HOLD = 12;
	public final int ANI_E_THROW = 16;
	public final int ANI_E_HURT = 20;
	public final int ANI_E_ON_AIR = 24;
	public final int ANI_E_DIE = 28;
	public final int ANI_E_BIG_ATTACK = 32;
	/**
	 * One row per state from ATTACT1 to ON_AIR, with the row at index state-1 and one entry per
	 * frame; unset entries stay 0, and a row's length caps which frames can move.
	 */
	public static int[][] ANI_OFFSET = createAniOffset();

	public static int[][] createAniOffset() {
		// Holds 11 rows; the row for index 3 belongs to ATTACT5 (state 4), not ATTACT4.
		int[][] result = new int[ON_AIR - ATTACT1 + 1][];
		result[0] = new int[3 + 3 + 3];
		result[0][1] = 2;
		result[0][2] = 1;
		result[0][3] = 1;
		result[0][4] = 1;
		result[1] = new int[3 + 3 + 3];
		result[1][1] = 1;
		result[1][2] = 2;
		result[1][3] = 1;
		// The ATTACT3 row lunges on frames 4 to 7 with 40, 20, 10 and 5, which setAutoMove
		// negates; the BIG_ATTACT2 row at index 5 repeats this pattern.
		result[2] = new int[3 + 6 + 2];
		result[2][2] = -2;
		result[2][3] = -1;
		result[2][4] = 40;
		result[2][5] = 20;
		result[2][6] = 10;
		result[2][7] = 5;
		result[3] = new int[3 + 3 + 3];
		result[3][1] = 16;
		result[3][2] = 10;
		result[4] = new int[9 + 3 + 3];
		result[4][4] = 2;
		result[4][5] = 1;
		result[4][6] = 1;
		result[4][7] = 1;
		result[5] = new int[3 + 6 + 3];
		result[5][2] = -2;
		result[5][3] = -1;
		result[5][4] = 40;
		result[5][5] = 20;
		result[5][6] = 10;
		result[5][7] = 5;
		result[6] = new int[8 + 3 + 3];
		result[6][6] = 16;
		result[6][7] = 10;
		// The row at index 7 is CATCH, state 8.
		result[7] = new int[1 + 3];
		result[7][2] = 3;
		result[7][3] = 1;
		result[8] = new int[3 + 3];// ANI_THROW
		result[8][2] = -2;
		result[8][3] = -1;
		result[9] = new int[1 + 3];// ANI_HURT
		result[9][1] = -3;
		result[9][2] = -1;
		result[10] = new int[2 + 2 + 2 + 2];// ANI_ON_AIR
		result[10][2] = -30;
		result[10][3] = -25;
		result[10][4] = -15;
		result[10][5] = -5;
		return result;
	}

	/**
	 * Indexed by enemy_type, then state-E_ATTACT, then frame; the builder fills only the first
	 * enemy type.
	 */
	public static int[][][] ANI_E_OFFSET = createAniEOffset();

	public static int[][][] createAniEOffset() {
		int[][][] result = new int[1][][];
		int[][] offsets = new int[E_ON_AIR - E_ATTACT + 1][];
		// The last assignment in each block uses i++ to step to the next row, so the rows run
		// E_ATTACT, E_THROW, E_HURT, E_ON_AIR in constant order.
		int i = 0;
		offsets[i] = new int[1+3+2];//ANI_E_ATTACT
		offsets[i][1] = 1;
		offsets[i++][2] = 2;
		
		// Once negated, the E_THROW row pushes by 40, 30, 20, 10 and 5 over frames 0 to 4.
		offsets[i] = new int[7];
		offsets[i][0] = -40;
		offsets[i][1] = -30;
		offsets[i][2] = -20;
		offsets[i][3] = -10;
		offsets[i++][4] = -5;

		offsets[i] = new int[2 + 2];
		offsets[i][1] = -3;
		offsets[i++][2] = -2;

		offsets[i] = new int[2 + 6];
		offsets[i][1] = -40;
		offsets[i][2] = -20;
		offsets[i][3] = -15;
		offsets[i++][4] = -5;
		result[0] = offsets;
		return result;
	}
}
