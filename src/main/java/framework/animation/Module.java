package framework.animation;

import framework.util.CatLog;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * A rectangle cut from one of the group's image sheets. Frames are built from modules.
 */
public class Module {
	/** index of the sheet in ActionGroup.imgSource */
	public int index;
	public int x;
	public int y;
	public int width;
	public int height;
	/** the module's region cut out of its sheet; filled through ActionGroup.getBuffedModuleImg */
	public Image img;

	public Module() {
	}

	/**
	 * Record: byte sheet index, then short x, y, width, height of the source rectangle.
	 */
	public void read(int idx, DataInputStream din, ActionGroup data) {
		try {
			this.index = din.readByte();
			this.x = din.readShort();
			this.y = din.readShort();
			this.width = din.readShort();
			this.height = din.readShort();
			if (Playerr.buffAllModuleImg) {
				this.img = Image.createImage(data.imgSource[index], x, y, width, height, 0);
			}
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}
}
