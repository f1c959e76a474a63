/*
 * Player-controlled AttRole. Movement passes through only in standing, holding or pushing states.
 * The fire and number keys set attack states, and each is gated by canAttack so it can interrupt
 * only late in a combo step.
 */
package framework.player;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;

public class Hero extends AttRole {

	public Hero(int id, Role focus, Entity entity, PMap map) {
		super(id, focus, entity, map);
	}

	private boolean canMove() {
		return state == NORMAL || state==HOLD_MOVE || state==HOLD || state == PUSH_BOX;
	}

	public void moveUp(PMap map, boolean right) {
		if (canMove())
			super.moveUp(map, right);
	}

	// 是否可以向下走
	public void moveDown(PMap map, boolean left) {
			if (canMove())
				super.moveDown(map, left);
		}

	public void moveLeft(PMap map, boolean right) {
			if (canMove())
				super.moveLeft(map, right);
		}

	public void moveRight(PMap map, boolean right) {
		if (canMove())
			super.moveRight(map, right);
	}

	/** 攻击或拾取物品 */
	public boolean firePressed(PMap map) {
		// The base handler gets the fire key first; only if it does not consume the key and an
		// attack is allowed does the hero face a touching enemy and advance the combo.
		if (!super.firePressed(map) && canAttack()) {
			checkChangeDir(map);
			attack();
			return true;
		}
		return false;
	}

	public boolean keyNum1Pressed() {
		if (canAttack()) {
			// Keys 1, 3 and 7 start the three big attacks, 9 starts magic and 0 starts catching,
			// all under the same canAttack window.
			setState(BIG_ATTACT1);
			return true;
		}
		return false;
	}

	public boolean keyNum3Pressed() {
		if (canAttack()) {
			setState(BIG_ATTACT2);
			return true;
		}
		return false;
	}

	public boolean keyNum7Pressed() {
		if (canAttack()) {
			setState(BIG_ATTACT3);
			return true;
		}
		return false;
	}
	
	public boolean keyNum9Pressed() {
		if (canAttack()) {
			setState(MAGIC);
			return true;
		}
		return false;
	}
	public boolean keyNum0Pressed() {
		if (canAttack()) {
			setState(CATCH);
			return true;
		}
		return false;
	}
	/** 判断是否要改变方向来攻击敌人 */
	private void checkChangeDir(PMap map) {
		// Walks the map's linked role list and turns toward the first visible, touching enemy; if
		// none is touching, the direction stays as it was.
		for (Role role = map.roleList.start; role != null; role = role.next) {
			if (role.isVisible() && role.type == 3) {
				int tmpDir = near(role);
				if (tmpDir != -1) {
					setDirect(tmpDir);
					break;
				}
			}
		}
	}
}
