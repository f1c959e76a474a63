/*
 * A falling projectile that moves by a fixed step each frame for liveTime frames. It then plays an
 * impact animation and applies the inherited attack effect on every frame of that animation. At
 * the end it removes itself from the map's role list and decrements FireBallFactory.sum, so the
 * factory can tell when a wave has finished.
 */
package framework.user.magic;

import framework.animation.Playerr;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.script.ScFuncLib;
import framework.user.player.AttRole;

import javax.microedition.lcdui.Graphics;

public class FireBall extends AttRole {
	public byte state;
	public final static byte FALLING = 0;
	public final static byte CRASH = 1;
	public final static byte DEAD = 2;
	private int xSpeed;
	private int ySpeed;
	private int liveTime;

	public FireBall(int x, int y, int xS, int yS, int liveTime) {
		super(-999, null, null, MapManager.instance.map);
		ag = new Playerr(ag, "/rpg/sprite/M_02");
		state = FALLING;

		super.type = 4;

		this.x = x;
		this.y = y;
		xSpeed = xS;
		ySpeed = yS;
		this.liveTime = liveTime;
		setVisible(true);

	}

	public boolean canBreak() {
		return false;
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
		case FALLING:
			ag.playAction(0, -1);
			x += xSpeed;
			y += ySpeed;
			liveTime--;
			// Reaching zero switches to CRASH and triggers ScFuncLib.shock once; the position here
			// is the target point that FireBallFactory.makeFireBalls worked back from.
			if (liveTime <= 0) {
				state = CRASH;
				ScFuncLib.shock(3, 0, 6);
			}
			break;
		case CRASH:
			ag.playAction(1, 1);
			super.attackEffect(map);
			if (ag.isEnd()) {
				state = DEAD;
				setVisible(false);
				map.roleList.remove(this);
				// This runs once per ball because state becomes DEAD, which move no longer
				// handles; the factory ends a wave only when sum falls to zero or below.
				FireBallFactory.sum--;
			}
			break;
		}

	}

}
