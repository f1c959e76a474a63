/*
 * Holds a mutable integer point; translate shifts it in place, and Rectangle.translate uses one as
 * an offset.
 */
package framework.util;

public class Point {
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
