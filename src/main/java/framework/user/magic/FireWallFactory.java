/*
 * Spawns eight FireWall roles around a centre point in one call and adds them all to the current
 * map's role list.
 */
package framework.user.magic;

import framework.map.MapManager;
import framework.user.player.Enemy;

public class FireWallFactory {
    private MapManager mm;
    private int distance;

    public FireWallFactory(MapManager mm) { //mm:地图管理器  distance：火墙之间的距离
	this.mm = mm;
	distance = 40;
    }

    /**
     * time scales the ring radius; time 0 puts all eight walls at (x, y).
     */
    public void makeUpFireWalls(int x, int y, int time, Enemy enemy) {//x：x坐标，y：y坐标，time：距离倍数，enemy:敌人
	FireWall f1 = new FireWall(x + distance * time, y, enemy);//X轴正向
	FireWall f2 = new FireWall(x - distance * time, y, enemy);//X轴反向
	// The diagonal offset is three quarters of the straight one, computed left to right in
	// integers: with distance 40 and time 1, 40/4*3 gives 30 against 40 on the axes.
	FireWall f3 = new FireWall(x + (distance * time / 4 * 3), y//斜向
		+ (distance * time / 4 * 3), enemy);
	FireWall f4 = new FireWall(x + (distance * time / 4 * 3), y
		- (distance * time / 4 * 3), enemy);
	FireWall f5 = new FireWall(x - (distance * time / 4 * 3), y
		+ (distance * time / 4 * 3), enemy);
	FireWall f6 = new FireWall(x - (distance * time / 4 * 3), y
		- (distance * time / 4 * 3), enemy);
	FireWall f7 = new FireWall(x, y + distance * time, enemy);//上下
	FireWall f8 = new FireWall(x, y - distance * time, enemy);
	mm.map.roleList.add(f1);
	mm.map.roleList.add(f2);
	mm.map.roleList.add(f3);
	mm.map.roleList.add(f4);
	mm.map.roleList.add(f5);
	mm.map.roleList.add(f6);
	mm.map.roleList.add(f7);
	mm.map.roleList.add(f8);
    }
}
