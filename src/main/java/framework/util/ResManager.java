package framework.util;

import framework.Sys;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Image cache of a map: still-block images loaded from /rpg/img/ and images made from them
 * (shadows, alpha copies), kept under their keys until clear().
 */
public class ResManager {
	public Hashtable imgTable = new Hashtable();

	/**
	 * Loads /rpg/img/name with the given palette once; the palette is part of the key, so one
	 * name can be cached with several palettes.
	 */
	public Image getImage(String name, byte palette) {
		String key = palette + "." + name;
		Image img = (Image) imgTable.get(key);
		if (img == null) {
			img = Tool.getImage(Sys.imgRoot + name, palette);
			if (img != null) {
				imgTable.put(key, img);
			}
		}
		return img;
	}

	/** Stores img under key and returns it. */
	public Image putImage(Image img, String key) {
		imgTable.put(key, img);
		return img;
	}

	public void clear() {
		imgTable.clear();
	}
}
