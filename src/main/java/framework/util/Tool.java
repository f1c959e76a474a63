package framework.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Tool {
	
	public static Random random = new Random();
	
	public Tool() {
	}
	
	public static int getDistance(int x1, int y1, int x2, int y2) {
		// The squared sum is computed in int before widening, so it must fit in int. The result is
		// truncated; e.g. (0,0)-(3,4) gives 5 and (0,0)-(1,1) gives 1.
		return (int) sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
	
	public static int getRandom() {
		// The unsigned shift clears the sign bit, giving 0 to 2^31-1.
		return random.nextInt() >>> 1;
	}
	
	public static int getRandom(int limit) {
		// Returns a value from 0 to limit-1.
		return (random.nextInt() >>> 1) % limit;
	}
	
	public static int getRandomIn(int start, int end) {
		// Both ends are included; e.g. (3,5) yields 3, 4 or 5.
		return getRandom() % (end - start + 1) + start;
	}
	
	/**
	 * regex is matched as a literal substring. "a,,b" gives ["a","","b"], a trailing separator
	 * adds a final "", and no match gives the whole string.
	 */
	public static String[] split(String original, String regex) {
		// 找出原始字符串中的分隔符
		int startIndex = original.indexOf(regex);
		// 新建一个向量
		Vector v = new Vector();
		// 初始化部分参数
		int index = 0;
		// 在找到的分隔符不等于-1的时候进行以下操作
		while (startIndex < original.length() && startIndex != -1) {
			// 根据找到的分隔符进行拆分字符
			String temp = original.substring(index, startIndex);
			// 将拆分后的一个个字符放置到向量中
			v.addElement(temp);
			// 调整字符串中字符的位置，将左移，并重新赋值
			index = startIndex + regex.length();
			// 从新的位置开始寻找分隔符
			startIndex = original.indexOf(regex, regex.length() + startIndex);
		}
		// 将最后一个字符存放到向量中
		v.addElement(original.substring(index));
		// 新建字符串数组，大小和向量一样大
		String[] str = new String[v.size()];
		// 遍历向量，将字符串数据放置到字符串数组中
		for (int i = 0; i < v.size(); i++) {
			str[i] = (String) v.elementAt(i);
		}
		return str;
	}
	
	//按宽度裁长字符串
	public static String[] cutString(Font font, String src, int length) {
		int i;
		String[] result;
		Vector lines = new Vector();
		char chr;
		StringBuffer sb = new StringBuffer();
		for (i = 0; i < src.length(); i++) {
			chr = src.charAt(i);
			// Wraps per character by pixel width. A first character wider than length yields an
			// empty first line. An empty src gives [""].
			if (font.stringWidth(sb.toString() + src.charAt(i)) > length) {
				lines.addElement(sb.toString());
				sb.delete(0, sb.toString().length());
				sb.append(chr);
			} else {
				sb.append(chr);
			}
		}
		lines.addElement(sb.toString());
		result = new String[lines.size()];
		lines.copyInto(result);

		return result;
	}
	
	/**
	 * replace string
	 *
	 * @param source source String
	 * @param original old string
	 * @param replace new string
	 * @return A new string
	 */
	public static String replaceAll(String source, String original, String replace) {
		int index = source.indexOf(original);
		int start = 0;
		int len = original.length();
		while (index != -1) {
			source = source.substring(start, index) + replace + source.substring(index + len);
			// continue after the inserted text so it is not matched again
			index = source.indexOf(original, index + replace.length());
		}
		return source;
	}
	
	public static Image getImage(String path) {
		// With original PNGs enabled, the extension is added. Paths without .png come from
		// ImageGroup, and a failed PNG load returns null.
		if (framework.Sys.USE_ORIGINAL_PNG && !path.endsWith(".png")) {
			path += ".png";
		}
		Image image;
		if (path.endsWith(".png")) {
			try {
				image = Image.createImage(path);
			} catch (IOException e) {
				CatLog.printError(e);
				if (framework.Sys.ENABLE_LOG) {
					System.out.println("error loading[png] " + path);
				}
				image = null;
			}
		} else {
			image = ImageGroup.createImg(path);
		}
		return image;
	}
	
	public static Image getImage(String path, int index) {
		if (framework.Sys.USE_ORIGINAL_PNG) {
			return getImage(path);
		}
		if (path.endsWith(".png")) {
			// Drops ".png" and anything after it before looking up the packed image.
			path = path.substring(0, path.indexOf(".png"));
		}
		return ImageGroup.createImg(path, index);
	}
	
	/**
	 * get the input stream of file
	 *
	 * @param path file path
	 * @return DataInputStream
	 */
	public static DataInputStream getDataInputStream(String path) {
		DataInputStream stream;
		// Asset paths are relative, so the leading slash is removed.
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		try {
			stream = new DataInputStream(MIDlet.instance.getAssets().open(path));
		} catch (IOException e) {
			System.out.println("err open file: " + path);
			// On failure an empty stream is returned, so reads hit end-of-file instead of a null
			// stream.
			byte[] buf = {};
			stream = new DataInputStream(new ByteArrayInputStream(buf));
		}
		return stream;
	}
	
	/**
	 * this method is same as java.awt.Rectangle::intersects() which determines
	 * if two rectangles intersect each other.
	 */
	public static boolean intersects(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
		// Compares centre distances with half-sizes (truncated by the shifts). Touching edges
		// count: (0,0,10,10) and (10,0,10,10) give 10 <= 10, so true.
		int hspace = Math.abs(x + (w >> 1) - (x2 + (w2 >> 1)));
		int vspace = Math.abs(y + (h >> 1) - (y2 + (h2 >> 1)));
		return hspace <= ((w + w2) >> 1) && vspace <= ((h + h2) >> 1);
	}
	
	/**
	 * check if point(X,Y) is in the rectangle given by (x,y,w,h)
	 *
	 * @param X x of point
	 * @param Y y of point
	 * @param x x of Rectandle
	 * @param y y of Rectandle
	 * @param w the width of this Rectangle
	 * @param h the height of this Rectangle.
	 * @return <code>true</code> if the specified coordinates are in this
	 * Rectangle; <code>false</code> otherwise.
	 */
	public static boolean inside(int X, int Y, int x, int y, int w, int h) {
		int x1 = x + w;
		int y1 = y + h;
		//checking for int overflow. If the width or height of the Rectangle
		//are negative,return false.
		if ((w | h) < 0) {
			return false;
		}
		if (X < x || Y < y) {
			return false;
		}
		// x1 < x catches x + w wrapping past the int range.
		if ((x1 < x || x1 > X) && (y1 < y || y1 > Y)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks whether this Rectangle contains the Rectangle specified by the
	 * <code>x, y, w, h </code> parameters.
	 * <p>
	 * The method
	 * <code>contains(x, y, w, h)</code> tests for containment(that is,contained
	 * or not),not encirclement (that is,node in edge)
	 * </p>
	 *
	 * @param X the x coordinate of the specified Rectangle.
	 * @param Y the y coordinate of the specified Rectangle.
	 * @param W the width of the specified Rectangle.
	 * @param H the height of the specified Rectangle.
	 * @return <code>true</code> if the specified Rectangle is entirely enclosed
	 * inside this Rectangle; <code>false</code> otherwise.
	 */
	public static boolean contains(int x, int y, int width, int height, int X, int Y, int W, int H) {
		int w = width;
		int h = height;
		if ((w | h | W | H) < 0) {
			//At least one of the dimensions is negative
			return false;
		}
		//Note: if either dimension is zero, test below must return false....
		if (X < x || Y < y) {
			return false;
		}
		w += x;
		W += X;
		if (W <= X) {
			/**
			 * X+W overflowed or W=0
			 */
			if (w >= x || W > w) {
				return false;
			}
		} else {
			if (w >= x && W > w) {
				return false;
			}
		}
		h += y;
		H += Y;
		if (H <= Y) {
			if (h >= y || H > h) {
				return false;
			}
		} else {
			if (h >= y && H > h) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean getProb(int p) {
		// True with chance about 1 in p; p must be non-zero.
		return (getRandom() % p) == 0;
	}
	
	public static boolean getProb(int p, int t) {
		// getRandomIn(0, t) has t+1 outcomes, so the chance is p/(t+1).
		return getRandomIn(0, t) < p;
	}
	
	public static final long sqrt(long x) {
		// Bitwise integer square root, rounded down. b starts at 4^31 and falls by a factor of 4
		// each step; e.g. sqrt(10) = 3.
		long r = 0, b = 1;
		
		b <<= 62;
		while (b > 0) {
			if (x >= r + b) {
				x -= r + b;
				r = (r >> 1) + b;
			} else {
				r >>= 1;
			}
			b >>= 2;
		}
		return r;
	}
	
	/**
	 * 缩放图片.
	 *
	 * @param src 源图片
	 * @param desW 目标宽
	 * @param desH 目标高
	 * @return 目标图片
	 */
	public static final Image zoomImage(Image src, int desW, int desH) {
		int srcW = src.getWidth();
		int srcH = src.getHeight();
		int[] srcBuf = new int[srcW * srcH];
		src.getRGB(srcBuf, 0, srcW, 0, 0, srcW, srcH);
		int[] tabY = new int[desH];
		int[] tabX = new int[desW];
		int sb = 0, db = 0, tems = 0, temd = 0, distance;
		//y像素缩放比例，由于是整数，只保存，整数部分和小数部分用中间变量代替。
		if (srcH > desH) {
			distance = srcH;
		} else {
			distance = desH;
		}
		for (int i = 0; i <= distance; i++) {
			//以坐标代表y像素
			tabY[db] = sb;
			tems += srcH;
			temd += desH;
			if (tems > distance) {
				tems -= distance;
				sb++;
			}
			if (temd > distance) {
				temd -= distance;
				db++;
			}
		}
		sb = 0;
		db = 0;
		tems = 0;
		temd = 0;
		//x像素缩放比例
		if (srcW > desW) {
			distance = srcW;
		} else {
			distance = desW;
		}
		for (int i = 0; i <= distance; i++) {
			//以坐标代表x像素
			tabX[db] = (short) sb;
			tems += srcW;
			temd += desW;
			if (tems > distance) {
				tems -= distance;
				sb++;
			}
			if (temd > distance) {
				temd -= distance;
				db++;
			}
		}
		int[] desBuf = new int[desW * desH];
		//计算结果数组
		int dy = 0, sy = 0, oldy = -1;
		for (int i = 0; i < desH; i++) {
			// A destination row that maps to the same source row as the previous one is copied
			// from that output row.
			if (oldy != tabY[i]) {
				int dx = 0;
				sy = tabY[i] * srcW;
				for (int j = 0; j < desW; j++) {
					desBuf[dy + dx] = srcBuf[tabX[j] + sy];
					dx++;
				}
			} else {
				System.arraycopy(desBuf, dy - desW, desBuf, dy, desW);
			}
			oldy = tabY[i];
			dy += desW;
		}
		// Alpha from the source pixels is kept.
		return Image.createRGBImage(desBuf, desW, desH, true);
	}
	
	/**
	 * 图片变成灰色
	 *
	 * @param img src Image
	 * @return grey image if successfully create it ,or null
	 */
	public static final Image grayImage(Image img) {
		if (img != null) {
			int imgW = img.getWidth();
			int imgH = img.getHeight();
			int[] imgRGBData = new int[imgW * imgH];
			img.getRGB(imgRGBData, 0, imgW, 0, 0, imgW, imgH);
			for (int i = 0; i < imgRGBData.length; i++) {
				int ALF = (imgRGBData[i] >> 24) & 0xFF;
				int R = (imgRGBData[i] >> 16) & 0xFF;
				int G = (imgRGBData[i] >> 8) & 0xFF;
				int B = (imgRGBData[i]) & 0xFF;
				// The weights sum to 256 and +128 rounds, so white 255 stays 255. Alpha is kept as
				// is.
				int GRAY = (R * 77 + G * 151 + B * 28 + 128) >> 8;
				imgRGBData[i] = ALF << 24 | GRAY << 16 | GRAY << 8 | GRAY;
			}
			return Image.createRGBImage(imgRGBData, imgW, imgH, true);
		}
		return null;
	}
	
	public static boolean getRandomBoolean() {
		// True for even values, including even negatives.
		return random.nextInt() % 2 == 0;
	}
}
