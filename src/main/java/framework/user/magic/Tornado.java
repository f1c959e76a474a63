/*
 * An attack role whose behaviour depends on the constructor used. With an AttRole it moves through
 * the inherited move at speed 4 with setMoveStyleCloseUp(20) and lives for 3000 units. Without one
 * it flies straight at a fixed velocity until it leaves the screen. Both kinds play action 1 once
 * in STANDBY, then loop it while applying the inherited attack effect each frame, and remove
 * themselves from the map's role list when done.
 */
package framework.user.magic;

import framework.Global;
import framework.animation.Playerr;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.user.player.AttRole;
import framework.user.player.Enemy;

import javax.microedition.lcdui.Graphics;

public class Tornado extends AttRole {
	public byte state;
	public final static byte STANDBY = 0;
	public final static byte MOVING = 1;
	public final static byte DEAD = 2;
	private int xSpeed;
	private int ySpeed;
	private AttRole ar;
	public Enemy enemy;
	private int liveTime;

	public Tornado(int x, int y, AttRole ar, Enemy enemy) {
		super(-998, ar, MapManager.instance.entity, MapManager.instance.map);
		ag = new Playerr(ag, "/rpg/sprite/M_00");
		state = STANDBY;

		super.type = 5;

		this.x = x;
		this.y = y;
		setVisible(true);

		this.ar = ar;
		liveTime = 3000;
		setSpeed(4);
		setMoveStyleCloseUp(20);

		this.enemy = enemy;
	}

	public Tornado(int x, int y, int xS, int yS, Enemy enemy) {
		super(-998, null, null, MapManager.instance.map);
		ag = new Playerr(ag, "/rpg/sprite/M_00");
		state = STANDBY;

		super.type = 5;

		this.x = x;
		this.y = y;
		xSpeed = xS;
		ySpeed = yS;
		setVisible(true);
		ar = null;
		this.enemy = enemy;
	}

	public void paint(Graphics g, int offx, int offy) {
		if (isVisible())
			ag.paint(g, x - offx, y - offy);
	}

	public void move(PMap map) {
		switch (state) {
		case STANDBY:
			ag.playAction(1, 1);
			if (ag.isEnd()) {
				ag.reset();
				state = MOVING;
			}
			break;
		case MOVING:
			ag.playAction(1, -1);
			// ar is null only through the second constructor, which leaves liveTime at zero and
			// unused.
			if (ar == null) {
				// straight flight until it leaves the screen
				x += xSpeed;
				y += ySpeed;
				super.attackEffect(map);
				if (!inScreen(map.viewX, map.viewY, Global.scrWidth,
						Global.scrHeight)) {
					state = DEAD;
					setVisible(false);
					map.roleList.remove(this);
				}
			} else {
				super.move(map);
				super.attackEffect(map);
				// Life drops by 50 only on frames where ag.currLast equals 50, so 3000 lasts sixty
				// such frames.
				if (ag.currLast == 50) {
					liveTime -= 50;
					if (liveTime <= 0) {
						state = DEAD;
						setVisible(false);
						map.roleList.remove(this);
					}
				}
			}
			break;
		}
	}

	public void playAniState(PMap map) {

	}

	public void init(int id) {
		this.id = id;

	}

	public boolean canBreak() {
		return false;
	}

}
