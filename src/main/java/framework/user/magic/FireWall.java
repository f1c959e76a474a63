/*
 * A short-lived attack role placed at a fixed point. Each frame it plays action 2 once and applies
 * the inherited attack effect, and when that animation ends it hides itself and leaves the map's
 * role list.
 */
package framework.user.magic;

import framework.animation.Playerr;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.user.player.AttRole;
import framework.user.player.Enemy;

import javax.microedition.lcdui.Graphics;

public class FireWall extends AttRole {

	public static final byte NOARMAL = 0;
	public static final byte DEAD = 1;
	public byte state;
	public Enemy enemy;

	public FireWall(int x, int y, Enemy enemy) {
		super(-997, null, null, MapManager.instance.map);

		super.type = 6;
		ag = new Playerr(ag, "/rpg/sprite/M_02");
		this.x = x;
		this.y = y;
		state = NOARMAL;
		this.enemy = enemy;
		setVisible(true);
	}

	public void init(int id) {
		this.id = id;

	}

	public void paint(Graphics g, int offx, int offy) {
		if (isVisible())
			ag.paint(g, x - offx, y - offy);
	}

	public void move(PMap map) {
		switch (state) {
		case NOARMAL:
			ag.playAction(2, 1);
			super.attackEffect(map);
			// After DEAD, move matches no case, so the wall does nothing more.
			if (ag.isEnd()) {
				state = DEAD;
				setVisible(false);
				map.roleList.remove(this);
			}
			break;
		}
	}

	public boolean canBreak() {
		return false;
	}

}
