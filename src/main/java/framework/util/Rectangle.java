package framework.util;

/**
 * A rectangle with public fields; (x, y) is the top-left corner.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * True when the point lies in the rectangle; the left and top edges are inside, the right
	 * and bottom edges are not.
	 */
	public boolean inside(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	/** Moves the rectangle by the point's coordinates. */
	public void translate(Point pt) {
		x += pt.x;
		y += pt.y;
	}
}
