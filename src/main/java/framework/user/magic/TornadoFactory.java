/*
 * Creates tornados on the current map. makeUpTornado adds one tied to an AttRole, and
 * makeUpTornadoes releases eight straight-flying ones from one point along the axis and diagonal
 * directions.
 */
package framework.user.magic;

import framework.map.MapManager;
import framework.user.player.AttRole;
import framework.user.player.Enemy;

public class TornadoFactory {
	private int speed;
	private MapManager mm;

	public TornadoFactory(MapManager mm) {
		speed = 10;
		this.mm = mm;
	}

	public void makeUpTornado(int x, int y, AttRole ar, Enemy enemy) {
		Tornado t = new Tornado(x, y, ar, enemy);
		mm.map.roleList.add(t);
	}

	public void makeUpTornadoes(int x, int y, Enemy enemy) {
		Tornado t1 = new Tornado(x, y, speed, 0, enemy);
		Tornado t2 = new Tornado(x, y, -speed, 0, enemy);
		// With speed 10, integer math gives 10/4*3 = 6 for each diagonal component, against 10 on
		// the axes.
		Tornado t3 = new Tornado(x, y, speed / 4 * 3, speed / 4 * 3, enemy);
		Tornado t4 = new Tornado(x, y, speed / 4 * 3, -speed / 4 * 3, enemy);
		Tornado t5 = new Tornado(x, y, -speed / 4 * 3, speed / 4 * 3, enemy);
		Tornado t6 = new Tornado(x, y, -speed / 4 * 3, -speed / 4 * 3, enemy);
		Tornado t7 = new Tornado(x, y, 0, speed, enemy);
		Tornado t8 = new Tornado(x, y, 0, -speed, enemy);
		mm.map.roleList.add(t1);
		mm.map.roleList.add(t2);
		mm.map.roleList.add(t3);
		mm.map.roleList.add(t4);
		mm.map.roleList.add(t5);
		mm.map.roleList.add(t6);
		mm.map.roleList.add(t7);
		mm.map.roleList.add(t8);
	}
}
