/*
 * Drives a character's combat through an integer state taken from AttState. Each call of
 * playAniState does three things in order: it plays the animation and frame-timed effects for the
 * current state, it moves the role by that frame's offset, and it switches to a follow-up state
 * once the animation ends. The state changes through setState, through attack() as the combo
 * advances, and through those end-of-animation steps. canAttack opens a short window near the end
 * of each attack, which lets the next attack chain on. near and calcDirection turn the role to
 * face a target it is touching.
 */
package framework.player;

import framework.Global;
import framework.SimpleGame;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.script.ScFuncLib;

public class AttRole extends Role implements AttState{
	//角色状态
public int state;

public AttRole(int id, Role focus, Entity entity, PMap map) {
	super(id, focus, entity, map);
}

/**
 * 设置状态
 * @param state
 */
public void setState(int state){
	this.state = state;
}

/** 显示状态动画 */
public void playAniState(PMap map) {
	// Player animation numbers are spaced by four, so adding direct (0 to 3) picks the facing
	// variant; ATTACT4, MAGIC and CLAMP play a single fixed animation. A count of -1 is used for
	// held poses, which have no end transition below.
	switch (state) {
	case NORMAL:
		// Returning to NORMAL lifts the map shutdown that MAGIC turns on during its frames 7 to
		// 14.
		if(SimpleGame.instance.mm.map.shutDownMap)
			ScFuncLib.shutDownMap(SimpleGame.instance, false);
		super.playAniState(map);
		break;
	case ATTACT1: // 攻击1
		ag.playAction(direct + ANI_ATTACT1, 1);
		break;
	case ATTACT2: // 攻击2
		ag.playAction(direct + ANI_ATTACT2, 1);
		break;
	case ATTACT3: // 攻击3
		ag.playAction(direct + ANI_ATTACT3, 1);

		 // Frame 4 of this combo step starts the directional fog.
		 if (ag.currentFrameID == 4)
		 	initFog(direct + ANI_FOG);
		break;
	case AFTER_ATTACT4:
		ag.playAction(direct + ANI_AFTER_ATTACT4, 1);
		break;
	case ATTACT5: // 攻击5
		ag.playAction(direct + ANI_ATTACT5, 1);
		break;
	case BIG_ATTACT1: // 攻击1
		ag.playAction(direct + ANI_BIG_ATTACT1, 1);
		if (ag.currentFrameID == 4) {
			ScFuncLib.shock(8);
			ScFuncLib.splashByPng(8, 0, 1);
		}
		break;
	case BIG_ATTACT2: // 攻击2
		ag.playAction(direct + ANI_BIG_ATTACT2, 1);
		
		 if (ag.currentFrameID == 4)
		 	initFog(direct + ANI_FOG);
		 if (ag.currentFrameID == 0) {
		 	ScFuncLib.splashByPng(1, 1, 1);
		 }
		 if (ag.currentFrameID == 3) {
		 	ScFuncLib.shock(2);
		 	ScFuncLib.splashByPng(1, 0, 0);
		 }
		 if (ag.currentFrameID == 4) {
		 	ScFuncLib.splashByPng(1, 1, 1);
		 }
		 if (ag.currentFrameID == 5) {
		 	ScFuncLib.shock(2);
		 	ScFuncLib.splashByPng(1, 0, 0);
		 }
		break;
	case BIG_ATTACT3: // 攻击3
		ag.playAction(direct + ANI_BIG_ATTACT3, 1);
		 if (ag.currentFrameID == 0)
		 	initFog(ANI_FOG_CIRCLE);
			// The ring of fog starts on frame 0, shakes fall on even frames 2 to 10, and splashes
			// fall on odd frames 3 to 11, with a larger first argument on 9 and 11.
			if (ag.currentFrameID == 2 || ag.currentFrameID == 4
					|| ag.currentFrameID == 6||ag.currentFrameID == 8||ag.currentFrameID == 10) {
				ScFuncLib.shock(2);
			}
			if (ag.currentFrameID == 3 || ag.currentFrameID == 5
					|| ag.currentFrameID == 7 ) {
				ScFuncLib.splashByPng(1, 0, 0);
			}
			if (ag.currentFrameID == 9 || ag.currentFrameID == 11 ) {
				ScFuncLib.splashByPng(2, 0, 0);
			}
		break;
	case CATCH: // 抓取
		ag.playAction(direct + ANI_CATCH, 1);
		break;
	case THROW: // 扔东西
		ag.playAction(direct + ANI_THROW, 1);
			break;
	case HURT: // 受伤
		ag.playAction(direct +  ANI_HURT, 1);
		
		break;
	case ON_AIR:// 跳起
		ag.playAction(direct + ANI_ON_AIR, 1);
		break;
	case ATTACT4:
		ag.playAction(ANI_ATTACT4, 1);
		if (ag.currentFrameID == 0)
			initFog(ANI_FOG_CIRCLE);
		break;
	case HOLD: // 抓取东西
		ag.playAction(direct + ANI_HOLD, -1);
		break;
	case HOLD_MOVE: // 抓取东西行走
		ag.playAction(direct + ANI_HOLD_MOVE, -1);
		break;
	case DIE: // 死亡
		ag.playAction(direct + ANI_DIE, 1);
		break;
	case PUSH_BOX: // 推箱子
		ag.playAction(direct + ANI_PUSH_BOX, -1);
		break;
	case MAGIC: // 使用魔法
		ag.playAction(ANI_MAGIC, 1);
		if (ag.currentFrameID == 7 || ag.currentFrameID == 9
				|| ag.currentFrameID == 11 || ag.currentFrameID == 13
				|| ag.currentFrameID == 15) {
			ScFuncLib.shock(2);
		}
		// The range covers frames 7 to 14 inclusive; frame 15 only shakes.
		if (ag.currentFrameID>=7 && ag.currentFrameID < 15) {
			ScFuncLib.shutDownMap(SimpleGame.instance, true);
		}
		
		break;
	case CLAMP:
		ag.playAction(ANI_CLAMP, -1);
		break;

		// //////////////////////以下是敌人的结构/////////////////////////////
	case E_NORMAL:
		super.playAniState(map);
		break;
	case E_ATTACT: // 攻击
		ag.playAction(ANI_E_ATTACT, 1);
		break;
	case E_BIG_ATTACK: // 大攻击
		ag.playAction(ANI_E_BIG_ATTACK, 1);
		break;
	case E_HURT: // 受伤
		ag.playAction(ANI_E_HURT, 1);
		break;
	case E_DIE: // 死亡
		ag.playAction(ANI_E_DIE, 1);
		break;
	case E_HOLD: // 抓取
		ag.playAction(ANI_E_HOLD, -1);
		break;
	case E_ON_AIR: // 在空中
		ag.playAction(ANI_E_ON_AIR, 1);
		break;
	case E_THROW: // 扔
		ag.playAction(ANI_E_THROW, 1);
		break;
	}
	// Movement runs before the end check, so the last frame's offset still moves the role before
	// the state resets.
	setAutoMove(map);
	// 动画是否结束，结束要做一些事情
	if (ag.isEnd()) {
		switch (state) {
		case ATTACT1: // 攻击1
			setState(NORMAL);
			break;
		case ATTACT2: // 攻击2
			setState(NORMAL);
			break;
		case ATTACT3: // 攻击3
			setState(NORMAL);
			break;
		case ATTACT4:
			setState(AFTER_ATTACT4);
			break;
		case AFTER_ATTACT4:
			setState(NORMAL);
			break;
		case ATTACT5: // 攻击5
			setState(NORMAL);
			break;
		case BIG_ATTACT1: // 攻击1
			setState(NORMAL);
			break;
		case BIG_ATTACT2: // 攻击2
			setState(NORMAL);
			break;
		case BIG_ATTACT3: // 攻击3
			setState(NORMAL);
			break;
		case CATCH: // 抓取
			if (isCatchSth) {
				setState(HOLD);
			} else {
				setState(NORMAL);
			}
			break;
		case ON_AIR: // 跳
			setState(NORMAL);
			break;
		case HURT:
			setState(NORMAL);
			break;
		case THROW: // 扔
			setState(NORMAL);
			break;
		case DIE: // 死亡
			setState(NORMAL);
			break;
		case MAGIC: // 使用魔法
			setState(NORMAL);
		}

	}
}

/** 是否可以攻击 */
public boolean canAttack() {
	// && binds tighter than ||, so NORMAL always qualifies, while an attack state qualifies only
	// in its last three frames; with 9 frames, frames 6, 7 and 8 pass. This window is what lets
	// attack() chain steps.
	return state == NORMAL
			|| (state == ATTACT1 || state == ATTACT2 || state == ATTACT3
					|| state == ATTACT4 || state == ATTACT5
					|| state == BIG_ATTACT1
					|| state == BIG_ATTACT2||state==BIG_ATTACT3)
					&& ag.currentFrameID < ag.getCurrAction().frames.length
					&& ag.currentFrameID > ag.getCurrAction().frames.length - 4;

}

/** 攻击 */
public void attack() {
	// The combo runs NORMAL, 1, 2, 3, 4, 5 and back to 1, and a big attack restarts at ATTACT1;
	// any other state is left unchanged.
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
	case ATTACT4:
		setState(ATTACT5);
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
	}
}

/***
 * 判断是否挨着，然后返回改变后的方向
 * 
 * @param role
 * @return
 */
protected int near(Role role) {
	// A distance above zero means the roles are not touching, and -1 then tells the caller not to
	// turn.
	if (role.getDistance(this) > 0)
		return -1;
	return calcDirection(role);
}

// 方向: 0 下, 1 上, 2 左, 3 右
protected int calcDirection(Role role) {
	int newDirection;
	if (x < role.x) {
		if (Math.abs(role.x - x) < Math.abs(role.y - y)) {
			if (y < role.y)
				newDirection = 0;
			else
				newDirection = 1;
		} else
			newDirection = 3;
	} else {
		if (Math.abs(role.x - x) < Math.abs(role.y - y)) {
			if (y < role.y){
				newDirection = 0;}
			else
				newDirection = 1;
		} else
			newDirection = 2;
	}
	return newDirection;
}

/**
 * Read when CATCH ends to choose between HOLD and NORMAL; this class never sets it.
 */
public boolean isCatchSth;

/**
 * 自动移动的算法
 * 
 * @param map
 */
private void setAutoMove(PMap map) {
	// ATTACT1 to ON_AIR are states 1 to 11 and map to ANI_OFFSET row state-1; ATTACT4 (12) and
	// AFTER_ATTACT4 (13) fall outside this range, so they never move.
	if (state >= ATTACT1 && state <= ON_AIR) {
		int dertx = 0;
		int idx = state - 1;
		// Frames past the row's length leave dertx at 0; ATTACT3 on frame 4 reads ANI_OFFSET[2][4]
		// = 40, which gives dertx -40.
		if (ag.currentFrameID >= 0
				&& ag.currentFrameID < ANI_OFFSET[idx].length) {
			dertx = -ANI_OFFSET[idx][ag.currentFrameID];
		}
		// For the focused role, the map is told to recompute its view offset after the move.
		if (Global.focusNpc == id)
			map.needResetOffset = true;
		if (getDirect() == 1)
			backFaceUp(map, dertx, 1);
		else if (getDirect() == 0)
			backFaceDown(map, dertx, 0);
		else if (getDirect() == 2)
			backFaceLeft(map, dertx, 2);
		else if (getDirect() == 3)
			backFaceRight(map, dertx, 3);
		// Keeps the position inside the map, with 25 as the lowest y.
		if (x < 0)
			x = 0;
		else if (x > map.mapRealWidth)
			x = map.mapRealWidth;
		if (y < 25)
			y = 25;
		else if (y > map.mapRealHeight)
			y = map.mapRealHeight;
	}
	// Enemy states 21 to 24 index ANI_E_OFFSET by enemy_type and then state-E_ATTACT; E_HOLD,
	// E_DIE and E_BIG_ATTACK lie outside this range and play without movement.
	if (state >= E_ATTACT && state <= E_ON_AIR) {
		int dertx = 0;
		int idx = state - E_ATTACT;
		if (ag.currentFrameID >= 0
				&& ag.currentFrameID < ANI_E_OFFSET[enemy_type][idx].length) {
			dertx = -ANI_E_OFFSET[enemy_type][idx][ag.currentFrameID];
		}
		if (Global.focusNpc == id)
			map.needResetOffset = true;
		if (getDirect() == 1)
			backFaceUp(map, dertx, 1);
		else if (getDirect() == 0)
			backFaceDown(map, dertx, 0);
		else if (getDirect() == 2)
			backFaceLeft(map, dertx, 2);
		else if (getDirect() == 3)
			backFaceRight(map, dertx, 3);
		if (x < 0)
			x = 0;
		else if (x > map.mapRealWidth)
			x = map.mapRealWidth;
		if (y < 25)
			y = 25;
		else if (y > map.mapRealHeight)
			y = map.mapRealHeight;
	}
}
}
