package framework.util;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Reads image group files: a count byte, then per entry an int length and that many bytes of a
 * complete PNG file. Entry i is palette variant i of the same picture.
 */
public class ImageGroup {

	public static Image createImg(String path) {
		return createImg(path, 0);
	}

	/**
	 * Decodes entry index of the group at path; an index past the count gives entry 0. Returns
	 * null when the file cannot be read.
	 */
	public static Image createImg(String path, int index) {
		DataInputStream din = Tool.getDataInputStream(path);
		try {
			int count = din.readUnsignedByte();
			if (index < 0 || index >= count) {
				index = 0;
			}
			byte[] data = null;
			for (int i = 0; i <= index; i++) {
				data = new byte[din.readInt()];
				din.readFully(data);
			}
			return Image.createImage(data, 0, data.length);
		} catch (IOException e) {
			CatLog.printError("image group not read: " + path);
			CatLog.printError(e);
			return null;
		} finally {
			try {
				din.close();
			} catch (IOException e) {
				CatLog.printError(e);
			}
		}
	}
}
