package framework.util;

import framework.Global;
import framework.user.item.EquipItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing helpers; the three images load once, when the class is first used.
 */
public final class Painter {
	/**
	 * A null corner image makes drawBox draw only the plain fill.
	 */
	public static Image corner = Tool.getImage("/rpg/add/border0.png");//get the image of the item box corner
	public static Image bar = Tool.getImage("/rpg/add/border1.png");
	private static Image say = Tool.getImage("/rpg/img/say");
	
	
	/**
	 * draw the talk box at specificed cordinates
	 *
	 * @param g the Graphics handle through which you draw
	 * @param x the x cordinates of the emitter of the talk box
	 * @param y the y cordinates of the emitter of the talk box
	 * @param height the height of height
	 * @param width the width of height
	 * @param bw the width of Image of the talk box
	 * @param bh the height of Image of the talk box
	 * @param isNeedArrow whether need arrow Image of Talk box
	 * @return array size of two 
	 */
	public static int[] drawTalkBox(Graphics g, int x, int y, int height, int width, int bw, int bh, boolean isNeedArrow) {
		// Places the bubble (bx, by) and the arrow (ax, ay) around the emitter point, then returns
		// where text inside the bubble starts.
		int bx, by, ax, ay;
		int xstyle, ystyle;
		// Centre the bubble on the emitter, then keep it 10px from each screen edge; e.g. x=20,
		// bw=64 gives -12, clamped to 10.
		bx = x - (bw >> 1);
		if (bx < 10) {
			bx = 10;
		}
		if (bx + bw > Global.scrWidth - 10) {
			bx = Global.scrWidth - bw - 10;
		}
		ystyle = 0;
		by = y - height - 5 - 15 - bh;
		if (by < 10) {
			by = y + 5 + 15;
			ystyle = 1;
		}
		xstyle = 0;
		// The arrow (12px wide) goes left of the emitter, unless that brings it within 25px of the
		// bubble's left edge; then it goes right and is mirrored.
		ax = x - (width >> 1) - 12;
		if (ax < bx + 25) {
			ax = x + (width >> 1);
			xstyle = 1;
		}
		switch (ystyle) {
			case 0:
				ay = y - height - 5 - 18;
				break;
			case 1:
				ay = y + 5;
				break;
			default:
				ay = 0;
				break;
		}
		
		// The bubble is tiled in 8px cells, so any remainder of bw or bh beyond a multiple of 8 is
		// not drawn.
		int wn = bw / 8;
		int hn = bh / 8;
		for (int i = 0; i < wn; i++) {
			for (int j = 0; j < hn; j++) {
				// Branch order matters: corners first, then edges, then the inner fill. With fewer
				// than two cells in a row or column, the earlier corner cases win.
				if (i == 0 && j == 0) {
					// The source tile at (0,0) is the corner and (0,9) is the edge. Transforms 5,
					// 3 and 6 are the MIDP 90°, 180° and 270° rotations, which turn them to face
					// each side.
					drawRegion(g, say, bx + i * 8, by + j * 8, 0, 0, 8, 8, 0);
				} else if (i == wn - 1 && j == 0) {
					drawRegion(g, say, bx + i * 8, by + j * 8, 0, 0, 8, 8, 5);
				} else if (i == wn - 1 && j == hn - 1) {
					drawRegion(g, say, bx + i * 8, by + j * 8, 0, 0, 8, 8, 3);
				} else if (i == 0 && j == hn - 1) {
					drawRegion(g, say, bx + i * 8, by + j * 8, 0, 0, 8, 8, 6);
				} else if (i == 0) {
					drawRegion(g, say, bx + i * 8, by + j * 8, 0, 9, 8, 8, 0);
				} else if (j == 0) {
					drawRegion(g, say, bx + i * 8, by + j * 8, 0, 9, 8, 8, 5);
				} else if (i == wn - 1) {
					drawRegion(g, say, bx + i * 8, by + j * 8, 0, 9, 8, 8, 3);
				} else if (j == hn - 1) {
					drawRegion(g, say, bx + i * 8, by + j * 8, 0, 9, 8, 8, 6);
				} else {
					drawRegion(g, say, bx + i * 8, by + j * 8, 9, 8, 8, 8, 0);
				}
			}
		}

		if (isNeedArrow) {
			// The arrow transform depends on the side: 0 none, 2 mirror, 1 mirror plus 180° turn
			// (a vertical flip), 4 mirror plus 270° turn.
			if (xstyle == 0 && ystyle == 0) {
				drawRegion(g, say, ax, ay, 17, 0, 12, 18, 0);
			} else if (xstyle == 1 && ystyle == 0) {
				drawRegion(g, say, ax, ay, 17, 0, 12, 18, 2);
			} else if (xstyle == 0 && ystyle == 1) {
				drawRegion(g, say, ax, ay, 17, 0, 12, 18, 1);
			} else if (xstyle == 1 && ystyle == 1) {
				drawRegion(g, say, ax, ay, 17, 0, 12, 18, 4);
			}
		}
		int[] origin = new int[2];
		// The text origin is inset 4px from the bubble's top-left corner.
		origin[0] = bx + 4;
		origin[1] = by + 4;
		return origin;
	}
	
	
	/**
	 * draw string
	 *
	 * @param g the Graphics handle through which you draw
	 * @param str the string you want to draw
	 * @param x the x cordinates of the string
	 * @param y the y cordinates of the string
	 * @param anchor Graphics.HCENTER | TOP or LEFT | BASELINE
	 */
	public static void drawString(Graphics g, String str, int x, int y, int anchor) {
		g.drawString(str, x, y, anchor);
	}

	/**
	 * draw string with a fixed color
	 *
	 * @param g the Graphics handle through which you draw
	 * @param str the string you want to draw
	 * @param x the x cordinates of the string
	 * @param y the y cordinates of the string
	 * @param anchor Graphics.HCENTER | TOP or LEFT | BASELINE
	 * @param foreColor foreground
	 */
	public static void drawString(Graphics g, String str, int x, int y, int anchor, int foreColor) {
		g.setColor(foreColor);
		g.drawString(str, x, y, anchor);
	}

	/**
	 * draw item string with different color according to its attribute
	 *
	 * @param g the Graphics handle through which you draw
	 * @param str the string you want to draw
	 * @param x the x cordinate of item name
	 * @param y the y cordinate of item name
	 * @param anchor Graphics.HCENTER | TOP or LEFT | BASELINE
	 * @param id the index of the item found in items database
	 */
	public static void drawItemNameString(Graphics g, String str, int x, int y, int anchor, int id) {
		// id must index EquipItem.datas. Colour codes other than 1 and 2 fall back to the code 0
		// style.
		switch (EquipItem.datas[id].color) {
			case 0:
				drawString(g, str, x, y, anchor, 0x772902, 0xFFFFFF);
				break;
			case 1:
				drawString(g, str, x, y, anchor, 0x0F6700, 0x06EE00);
				break;
			case 2:
				drawString(g, str, x, y, anchor, 0x8F008D, 0xFF00D8);
				break;
			default:
				drawString(g, str, x, y, anchor, 0x772902, 0xFFFFFF);
				break;
		}
	}

	/**
	 * draw string with a different backgroud color
	 *
	 * @param g the Graphics handle through which you draw
	 * @param str the string you want to draw
	 * @param x the x cordinates of the string
	 * @param y the y cordinates of the string
	 * @param anchor Graphics.HCENTER | TOP or LEFT | BASELINE
	 * @param bgColor background
	 * @param foreColor foreground
	 */
	public static void drawString(Graphics g, String str, int x, int y, int anchor, int bgColor, int foreColor) {
		// Eight copies, shifted by one pixel, form a 1px outline in bgColor. The centre copy is
		// drawn last so it sits on top. foreColor stays set afterwards.
		g.setColor(bgColor);
		g.drawString(str, x - 1, y - 1, anchor);
		g.drawString(str, x, y - 1, anchor);
		g.drawString(str, x + 1, y - 1, anchor);
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x - 1, y + 1, anchor);
		g.drawString(str, x, y + 1, anchor);
		g.drawString(str, x + 1, y + 1, anchor);
		g.setColor(foreColor);
		g.drawString(str, x, y, anchor);
	}

	public static void drawBox(Graphics g, int x, int y, int width, int height) {
		g.setColor(0x391511);//set color
		g.fillRect(x, y, width, height);
		// Corners are drawn after the bars so they cover the bar ends.
		if (corner != null) {
			int lineW = bar.getWidth();
			int lineH = bar.getHeight();
			int imgW = corner.getWidth();
			int imgH = corner.getHeight();
			int i;
			// Shift binds looser than minus, so the bound is width - 2*(imgW - lineW).
			for (i = imgW; i < width - (imgW - lineW << 1); i += lineW) {
				g.drawImage(bar, x + i, y, 20);
			}
			for (i = imgW; i < width - (imgW - lineW << 1); i += lineW) {
				// Anchor 36 is BOTTOM|LEFT and transform 1 flips the bar for the bottom edge. The
				// side edges use 6 and 5 (270°, 90°), so lineW becomes the vertical step.
				g.drawRegion(bar, 0, 0, lineW, lineH, 1, x + i, y + height, 36);
			}
			for (i = imgH; i < height - (imgH - lineW << 1); i += lineW) {
				g.drawRegion(bar, 0, 0, lineW, lineH, 6, x, y + i, 20);
			}
			for (i = imgH; i < height - (imgH - lineW << 1); i += lineW) {
				// Anchor 24 is TOP|RIGHT, which puts the right edge flush with x + width.
				g.drawRegion(bar, 0, 0, lineW, lineH, 5, x + width, y + i, 24);
			}
			g.drawImage(corner, x, y, 20);
			
			g.drawRegion(corner, 0, 0, imgW, imgH, 2, x + width, y, 24);
			
			g.drawRegion(corner, 0, 0, imgW, imgH, 1, x, y + height, 36);
			
			g.drawRegion(corner, 0, 0, imgW, imgH, 3, x + width, y + height, 40);
		}
	}

	public static void drawRoundBox(Graphics g, int x, int y, int width, int height, int color, int color1) {
		g.setColor(color);
		g.fillRoundRect(x, y, width, height, 5, 5);
		g.setColor(color1);
		g.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 5);
	}

	/**
	 * id is not used. Errors such as a source region outside the image are silently dropped.
	 */
	public static void drawRegion(Graphics g, int id, Image img, int paintx, int painty, int srcX, int srcY, int w, int h, int rotate) {
		try {
			g.drawRegion(img, srcX, srcY, w, h, rotate, paintx, painty, 20);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Anchor 20 is TOP|LEFT. A failed draw skips just this region instead of ending the frame.
	 */
	public static void drawRegion(Graphics g, Image img, int paintx, int painty, int srcX, int srcY, int w, int h, int rotate) {
		try {
			g.drawRegion(img, srcX, srcY, w, h, rotate, paintx, painty, 20);
		} catch (Exception e) {
			if (framework.Sys.ENABLE_LOG) {
				System.out.println("模块有错误！");
			}
		}
	}
	
	public static void drawRegion(Graphics g, Image img, int paintx, int painty, int srcX, int srcY, int rotate) {
		try {
			// Draws the whole image, so a non-zero srcX or srcY pushes the region past the image
			// and lands in the catch.
			g.drawRegion(img, srcX, srcY, img.getWidth(), img.getHeight(), rotate, paintx, painty, 20);
		} catch (Exception e) {
			if (framework.Sys.ENABLE_LOG) {
				System.out.println("模块有错误！");
			}
		}
	}
	
	
	/**
	 * draw "width" wide,"height" high part of "img" image,with its upper-left
	 * corner at "x", "y" canvas cordinates, also customized the anchored
	 * position.
	 *
	 * @param g the Graphics handle through which you draw
	 * @param img the Image you want to draw
	 * @param x the x cordinate
	 * @param y the y cordinate
	 * @param imgX the x cordinate of the img you want to copy
	 * @param imgY the y cordinate of the img you want to copy
	 * @param w the width
	 * @param h the higth
	 * @param anchor Graphics.HCENTER | TOP or LEFT | BASELINE
	 */
	public static void drawPartImg(Graphics g, Image img, int x, int y, int imgX, int imgY, int w, int h, int anchor) {
		// setClip replaces the current clip rather than intersecting it, so the old clip is saved
		// and restored afterwards.
		int ox = g.getClipX();
		int oy = g.getClipY();
		int ow = g.getClipWidth();
		int oh = g.getClipHeight();
		g.setClip(x, y, w, h);
		// The whole image is drawn at (imgX, imgY); only the part inside the w×h clip at (x, y)
		// shows.
		g.drawImage(img, imgX, imgY, anchor);
		g.setClip(ox, oy, ow, oh);
	}

	public static void drawPartImg(Graphics g, Image img, int paintx, int painty, int srcX, int srcY, int w, int h) {
		int ox = g.getClipX();
		int oy = g.getClipY();
		int ow = g.getClipWidth();
		int oh = g.getClipHeight();
		g.setClip(paintx, painty, w, h);
		// Offsetting by the source position puts pixel (srcX, srcY) at (paintx, painty).
		g.drawImage(img, paintx - srcX, painty - srcY, 0);
		g.setClip(ox, oy, ow, oh);
	}
}
