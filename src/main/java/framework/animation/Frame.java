package framework.animation;

import framework.Global;
import framework.util.CatLog;
import framework.util.Rectangle;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One picture of an animation: modules (parts) placed around the frame origin, plus collision
 * areas. The origin is the drawing point: a role's centre x and feet y, or the screen centre for
 * UI panels.
 */
public class Frame {
	private static final int ANCHOR = Graphics.TOP | Graphics.LEFT;
	/**
	 * The drawRegion transform that mirrors a part drawn with transform t around the vertical
	 * axis: mirror applied after t.
	 */
	private static final int[] FLIP_X = {2, 3, 0, 1, 5, 4, 7, 6};

	/** buffered picture of the whole frame, made by Playerr */
	public Image buff;
	/** the module of each part, in drawing order */
	public Module[] modules;
	public CollisionArea[] collides = new CollisionArea[0];

	private ActionGroup ag;
	private short[] offX;
	private short[] offY;
	private byte[] transforms;
	/** bounding box of the parts, relative to the origin */
	private Rectangle rect;

	public Frame() {
	}

	/**
	 * Record: short part count, per part short module index, short offX, short offY (top-left
	 * of the part relative to the origin) and byte transform; then byte area count, per area
	 * byte type, short x, y, width, height.
	 */
	public void read(int idx, DataInputStream din, ActionGroup data) {
		try {
			this.ag = data;
			int size = din.readShort();
			this.modules = new Module[size];
			this.offX = new short[size];
			this.offY = new short[size];
			this.transforms = new byte[size];
			for (int i = 0; i < size; i++) {
				this.modules[i] = data.modules[din.readShort()];
				this.offX[i] = din.readShort();
				this.offY[i] = din.readShort();
				this.transforms[i] = din.readByte();
			}

			size = din.readByte();
			this.collides = new CollisionArea[size];
			for (int i = 0; i < size; i++) {
				CollisionArea c = new CollisionArea();
				c.type = din.readByte();
				c.x = din.readShort();
				c.y = din.readShort();
				c.width = din.readShort();
				c.height = din.readShort();
				this.collides[i] = c;
			}

			this.rect = createRectangle();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Union of the parts; an empty frame gets a 1x1 box at the origin so a buffer image can
	 * still be made for it.
	 */
	private Rectangle createRectangle() {
		if (modules.length == 0) {
			return new Rectangle(0, 0, 1, 1);
		}
		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (int i = 0; i < modules.length; i++) {
			left = Math.min(left, offX[i]);
			top = Math.min(top, offY[i]);
			right = Math.max(right, offX[i] + partWidth(i));
			bottom = Math.max(bottom, offY[i] + partHeight(i));
		}
		return new Rectangle(left, top, Math.max(1, right - left), Math.max(1, bottom - top));
	}

	// transforms 4..7 turn the part by 90 degrees, which swaps its width and height
	private int partWidth(int i) {
		return transforms[i] >= 4 ? modules[i].height : modules[i].width;
	}

	private int partHeight(int i) {
		return transforms[i] >= 4 ? modules[i].width : modules[i].height;
	}

	/** A copy of the bounding box, relative to the frame origin. */
	public Rectangle getRectangle() {
		return new Rectangle(rect.x, rect.y, rect.width, rect.height);
	}

	/** Area i, or null when the frame has no such area. */
	public CollisionArea getCollisionArea(int i) {
		if (i < 0 || i >= collides.length) {
			return null;
		}
		return collides[i];
	}

	public CollisionArea[] getCollisionAreas() {
		return collides;
	}

	/**
	 * Draws part i with the frame origin at (x, y). flipX mirrors the part around x.
	 */
	private void paintPart(Graphics g, int i, int x, int y, boolean alf, boolean flipX) {
		Module m = modules[i];
		int trans = transforms[i];
		int px = x + offX[i];
		if (flipX) {
			px = x - offX[i] - partWidth(i);
			trans = FLIP_X[trans];
		}
		int py = y + offY[i];
		if (alf) {
			g.drawRegion(ag.alfImgSource[m.index], m.x, m.y, m.width, m.height, trans, px, py, ANCHOR);
		} else if (Playerr.buffModuleImg) {
			Image img = m.img;
			if (img == null) {
				img = ag.getBuffedModuleImg(m);
			}
			g.drawRegion(img, 0, 0, m.width, m.height, trans, px, py, ANCHOR);
		} else {
			g.drawRegion(ag.imgSource[m.index], m.x, m.y, m.width, m.height, trans, px, py, ANCHOR);
		}
	}

	private void paintParts(Graphics g, int x, int y, boolean alf, boolean flipX) {
		for (int i = 0; i < modules.length; i++) {
			paintPart(g, i, x, y, alf, flipX);
		}
	}

	/**
	 * layer lists the parts to draw, by index in this frame, in the order given.
	 */
	private void paintParts(Graphics g, int x, int y, int[] layer, boolean alf, boolean flipX) {
		for (int i = 0; i < layer.length; i++) {
			paintPart(g, layer[i], x, y, alf, flipX);
		}
	}

	/** Draws the frame with its origin at the screen centre. */
	public void paintFrame(Graphics g) {
		paintParts(g, Global.halfScrW, Global.halfScrH, false, false);
	}

	public void paintFrame(Graphics g, int x, int y) {
		paintParts(g, x, y, false, false);
	}

	public void paintFrame(Graphics g, int x, int y, int[] layer) {
		paintParts(g, x, y, layer, false, false);
	}

	/** Draws from the group's alpha sheets (ActionGroup.addAlfMode). */
	public void paintFrameAlf(Graphics g, int x, int y) {
		paintParts(g, x, y, true, false);
	}

	public void paintFrameAlf(Graphics g, int x, int y, int[] layer) {
		paintParts(g, x, y, layer, true, false);
	}

	/** Draws the frame mirrored around the vertical line through x. */
	public void paintFrameFlipX(Graphics g, int x, int y) {
		paintParts(g, x, y, false, true);
	}

	public void paintFrameFlipX(Graphics g, int x, int y, int[] layer) {
		paintParts(g, x, y, layer, false, true);
	}

	public void paintFrameFlipXAlf(Graphics g, int x, int y) {
		paintParts(g, x, y, true, true);
	}

	public void paintFrameFlipXAlf(Graphics g, int x, int y, int[] layer) {
		paintParts(g, x, y, layer, true, true);
	}
}
