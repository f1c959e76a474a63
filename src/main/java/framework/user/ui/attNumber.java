/*
 * Numbers that hop up, drift sideways and fall back to the line they started on, drawn digit by
 * digit from strip images. initNumImage loads four strips that every instance shares. Each
 * numLogic tick moves one number until it lands and sets isDead. The static drawNum loads the
 * strips when needed; the instance drawNum relies on them already being loaded.
 */
package framework.user.ui;

import framework.Global;
import framework.util.GPTool;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class attNumber {

	/**
	 * Indexed by the type argument, so type must be 0 to 3; a width entry is one digit cell, a
	 * tenth of the strip.
	 */
	private static Image[] imgNum;
	private static int[] imgNumHeight;
	private static int[] imgNumWidth;
	private static boolean isLoaded;
	/**
	 * height is how far the number sits above its landing line; upPower is the rise still allowed
	 * and upSpeed the pixels risen on the next rising tick.
	 */
	private int num, x, y, height, power, upPower, upSpeed, xSpeed, downSpeed, type;
	public boolean isDead;
	private int dir;

	static {
		isLoaded = false;
	}

	/**
	 * direct 0 or 1 picks a random drift, 2 always drifts right and 3 always left; odd types rise
	 * faster and higher than even ones.
	 */
	public attNumber(int num, int x, int y, int direct, int height, int type) {
		this.num = num;
		this.x = x;
		// Starts height above y, so the number lands back on y when height reaches zero.
		this.y = y - height;
		switch (direct) {
		case 0:
		case 1:
			if (Tool.getRandom(100) > 50) {
				dir = -1;
			} else {
				dir = 1;
			}
			break;
		case 2:
			dir = 1;
			break;
		case 3:
			dir = -1;
			break;
		}
		this.height = height;
		power = height;
		// Example: height 30 gives upPower 10 before the random extra is added.
		upPower = power / 3;
		if (type % 2 == 1) {
			upPower += Tool.getRandomIn(2, 10);
			upSpeed = Tool.getRandomIn(1, 3) + 8;
		} else {
			upPower += Tool.getRandomIn(-5, 5);
			upSpeed = Tool.getRandomIn(1, 2) + 5;
		}
		xSpeed = 3;
		downSpeed = 5;
		this.type = type;
		isDead = false;
	}

	public static void initNumImage() {
		if (!isLoaded) {
			isLoaded = true;
			attNumber.imgNum = new Image[4];
			attNumber.imgNumWidth = new int[4];
			attNumber.imgNumHeight = new int[4];
			int i;
			for (i = 0; i < attNumber.imgNum.length; i++) {
				attNumber.imgNum[i] = Tool.getImage(new StringBuffer().append("/rpg/img/f_").append(i).toString());
			}
			// each image holds the ten digits side by side
			for (i = 0; i < attNumber.imgNumWidth.length; i++) {
				attNumber.imgNumWidth[i] = attNumber.imgNum[i].getWidth() / 10;
			}
			for (i = 0; i < attNumber.imgNumHeight.length; i++) {
				attNumber.imgNumHeight[i] = attNumber.imgNum[i].getHeight();
			}
		}
	}

	/**
	 * Only the images are released; the width and height tables stay, and the static drawNum
	 * reloads everything on its next call.
	 */
	public static void clearNumImage() {
		int i;
		if (attNumber.isLoaded) {
			attNumber.isLoaded = false;
			if (attNumber.imgNum != null) {
				for (i = 0; i < attNumber.imgNum.length; i++) {
					if (attNumber.imgNum[i] != null) {
						attNumber.imgNum[i] = null;
					}
				}
				attNumber.imgNum = null;
			}
		}
	}

	public static void drawNum(Graphics g, int num, int x, int y, int type, int mode) {
		if (!attNumber.isLoaded) {
			attNumber.initNumImage();
		}
		drawNumber(g, attNumber.imgNum[type], num, x, y, attNumber.imgNumWidth[type],
				attNumber.imgNumHeight[type], 1, mode);
	}

	/**
	 * This method does not load images, so initNumImage or the static drawNum must have run first;
	 * mode 3 is HCENTER|VCENTER, which centres the digits on the position.
	 */
	public void drawNum(Graphics g, int offx, int offy) {
		if (!isDead) {
			drawNumber(g, attNumber.imgNum[type], num, x - offx, y - offy, attNumber.imgNumWidth[type],
					attNumber.imgNumHeight[type], 1, 3);
		}
	}

	/**
	 * Each tick moves the number 3 pixels sideways in direction dir; it rises while upPower is
	 * positive and falls afterwards.
	 */
	public void numLogic() {
		if (!isDead) {
			x += xSpeed * dir;
			if (upPower <= 0) {
				// Fall speed starts at 5 and grows by one per tick up to 10; the last step moves
				// exactly the remaining height, so the number ends on its landing line.
				if (height > downSpeed) {
					y += downSpeed;
					height -= downSpeed;
					downSpeed++;
					if (downSpeed > 10) {
						downSpeed = 10;
					}
				} else {
					y += height;
					height -= height;
				}
				if (height <= 0) {
					height = 0;
					isDead = true;
				}
			} else {
				y -= upSpeed;
				upPower -= upSpeed;
				height += upSpeed;
				upSpeed--;
				// Clamping to 1 keeps the rise going, so the rise usually ends only when upSpeed
				// drops below 1: with upPower 10 and upSpeed 9 it rises 9, 8, 7 and so on down to
				// 1, 45 pixels in all.
				if (upPower < 0) {
					upPower = 1;
				}
				if (upSpeed < 1) {
					upPower = 0;
					power = height;
				}
			}
		}
	}

	private static void drawNumber(Graphics g, Image img, int number, int x, int y, int w, int h, int distance,
			int mode) {
		int digitCounter = 0;
		// Ten slots are enough for any positive int. Digits are stored lowest first and drawn from
		// the last slot, so 305 is stored as 5, 0, 3 and drawn as 3, 0, 5; zero still gives one
		// digit.
		int[] digits = new int[10];
		do {
			digits[digitCounter] = number % 10;
			number /= 10;
			digitCounter++;
		} while (number > 0);
		// number is reused for the total width: three digits of width 8 with distance 1 give 26
		// pixels, which the anchor maths uses to place the first digit.
		number = (w + distance) * digitCounter - distance;
		x = GPTool.mathModeX(x, number, mode);
		y = GPTool.mathModeY(y, h, mode);
		for (int i = digitCounter - 1; i >= 0; i--) {
			drawClipImage(g, img, x, y, digits[i] * w, 0, w, h);
			x += (distance + w);
		}
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
	}

	private static void drawClipImage(Graphics g, Image img, int x, int y, int clipx, int clipy, int clipw, int cliph) {
		// The clip exposes a single cell and the whole strip is drawn shifted left by clipx, so
		// only the wanted digit shows.
		g.setClip(x, y, clipw, cliph);
		g.drawImage(img, x - clipx, y - clipy, 20);
	}
}
