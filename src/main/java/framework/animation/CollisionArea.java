/*
 * A rectangle tagged with a collision or hurt type, with helpers that copy it or return a shifted
 * copy; the original is never changed.
 */
package framework.animation;

import framework.util.Rectangle;

public class CollisionArea extends Rectangle {
	public static final int COLLISION = 0;
	public static final int HURT = 1;
	public static final int HURT_VERTIGO = 2;
	public static final int HURT_FLY_UP = 3;
	public static final int HURT_FLY_AWAY = 4;
	
	
	
	/**
	 * Five colours, as many as there are type constants.
	 */
	public final static int[] colors = new int[]{0xffffff00,0xffff0000,0xff0000ff,0xff00ff00,0xffffffff};
	public int type;
	
	public String toString(){
		return "["+x+","+y+","+width+","+height+"]";
	}
	
	public CollisionArea clone(){
		CollisionArea c = new CollisionArea();
		c.x = this.x;
		c.y = this.y;
		c.width = this.width;
		c.height = this.height;
		c.type = this.type;
		return c;
	}
	
	/**
	 * Returns a moved copy and leaves this one as it was: x=10 with offx=5 gives 15.
	 */
	public CollisionArea reform(int offx,int offy){
		CollisionArea newArea = this.clone();
		newArea.x+=offx;
		newArea.y+=offy;
		return newArea;
	}
	
}
