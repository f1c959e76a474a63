/*
 * Plays frame animations from a .bin action file and draws the current frame plain, mirrored,
 * layered or through the paintFrameAlf variants. Players of the same file share one ActionGroup
 * through three static parallel vectors: init raises the file's use count, clear lowers it, and
 * the last clear removes the entry and clears the group. playAction advances the frame timer by
 * one step per call, and the paint methods draw whichever frame it left current. When buffFrameImg
 * is set, each frame of the current action is pre-rendered into an image cached on the shared
 * Frame, and that image is drawn instead of repainting the frame. Static helpers test overlap
 * between collision-area arrays, and save/load persist the playback state.
 */
package framework.animation;

import framework.Global;
import framework.Sys;
import framework.storage.DataBase;
import framework.util.Rectangle;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Playerr {

	public static final boolean buffModuleImg = false;
	public static final boolean buffAllModuleImg = false;
	/**
	 * Index into ag.actions of the action being played; playAction and the current-frame paint
	 * methods index with it.
	 */
	public int currActionId;
	public int currentFrameID;
	/**
	 * Timer for the current frame: playAction adds 50 per call and moves on once the timer reaches
	 * that frame's lastTime entry.
	 */
	public int currLast;
	public boolean isEnd;
	public boolean isLastFrame;
	/**
	 * Remaining loops of the current action; playAction decrements it each time the last frame's
	 * time runs out, and the action ends when it reaches zero.
	 */
	public int playCount;
	/**
	 * Pre-rendered images of every frame of the current action, indexed by frame; filled only when
	 * buffFrameImg is set, and shared through Frame.buff with other players of the same group.
	 */
	public Image[] actionBuff;
	/**
	 * Where each buffered image's top-left goes relative to the draw origin, taken from the x and
	 * y of the frame's bounding rectangle.
	 */
	public int[] buffOffx;
	public int[] buffOffy;
	public boolean buffFrameImg;

	/**
	 * Paths of loaded files. The same index holds the shared group in loadedActionGroup and the
	 * number of players using it in loadedActionFileSum, so all three vectors must be added to and
	 * removed from together.
	 */
	public static Vector loadedActionFile = new Vector();
	public static Vector loadedActionGroup = new Vector();
	public static Vector loadedActionFileSum = new Vector();
	public ActionGroup ag;
	private int rotate;

	/**
	 * Releases the given player first, so if it was the last user of its file, that group is
	 * dropped before this player loads aniPath anew.
	 */
	public Playerr(Playerr player,String aniPath) {
		isEnd = true;
		isLastFrame = true;
		playCount = 0;
		buffFrameImg = false;
		if(player != null)
			player.clear();
		init(aniPath, false);

	}

	public Playerr(String aniPath, boolean useSpecialPng) {
		isEnd = true;
		isLastFrame = true;
		playCount = 0;
		buffFrameImg = false;
		init(aniPath, useSpecialPng);
	}

	public int getActionSum() {
		return ag.actions.length;
	}

	/**
	 * buff is applied after init has already run, so buffers are built only by a later reset,
	 * setAction or playAction.
	 */
	public Playerr(String aniPath, boolean useSpecialPng, boolean buff) {
		this(aniPath, useSpecialPng);

		buffFrameImg = buff;
	}

	public Playerr(String aniPath) {
		this(aniPath, false);
	}
	
	public void addAlfMode(int mode){
		ag.addAlfMode(mode);
	}

	/**
	 * Appends .bin when missing, so "a" and "a.bin" map to the same shared entry.
	 */
	private void init(String path, boolean useSpecialPng) {
		if (!path.endsWith(".bin"))
			path += ".bin";

		if(Sys.ENABLE_LOG) System.out.println("ani path=" + path);
		// action groups are shared between players and reference-counted per file
		int index = loadedActionFile.indexOf(path);
		if (-1 != index) {
			ag = (ActionGroup) loadedActionGroup.elementAt(index);
			int sum = ((Integer) loadedActionFileSum.elementAt(index)).intValue();
			loadedActionFileSum.setElementAt(new Integer(sum + 1), index);
		} else {
			ag = new ActionGroup(path, useSpecialPng);
			loadedActionFile.addElement(path);
			loadedActionGroup.addElement(ag);
			loadedActionFileSum.addElement(new Integer(1));
		}
		ag.addPlayer(this);
	}

	/**
	 * Returns to action 0 at frame 0 with playCount zero, so the next playAction takes its loop
	 * count from its count argument.
	 */
	public void reset() {
		currentFrameID = 0;
		currLast = 0;
		currActionId = 0;
		isEnd = true;
		isLastFrame = true;
		playCount = 0;
		if (buffFrameImg)
			createActionBuff(0);
	}

	public void setLoopCount(int count) {
		playCount = count;
	}

	/**
	 * Restarts the frame and the timer but keeps playCount and isEnd; only playAction clears
	 * isEnd.
	 */
	public void setAction(int actionId) {
		currActionId = actionId;
		currentFrameID = 0;
		currLast = 0;
		// the buffer holds the current action's frames
		if (buffFrameImg)
			createActionBuff(actionId);
	}

	public void setAction(int actionId, int count) {
		currActionId = actionId;
		playCount = count;
		currentFrameID = 0;
		currLast = 0;
		if (buffFrameImg)
			createActionBuff(actionId);
	}
  
	public void playAction() {
		playAction(currActionId, playCount);
	}

	public void playAction(int count) {
		playAction(currActionId, count);
	}

	/**
	 * Advances playback by one step. A different actionId restarts the frame and the timer; with
	 * buffering, it also drops the old action's unshared frame images and builds a new buffer.
	 */
	public void playAction(int actionId, int count) {
		if (actionId >= ag.actions.length)
			isEnd = true;
		else if (ag.actions[currActionId].frames.length <= currentFrameID)
			isEnd = true;
		else {
			if (currActionId != actionId) {
				if (buffFrameImg) {
					// drop buffered images of frames the new action doesn't share
					for (int i = 0; i < ag.actions[currActionId].frames.length; i++) {
						boolean contain = false;
						for (int j = 0; j < ag.actions[actionId].frames.length; j++) {
							if (!ag.actions[currActionId].frames[i]
									.equals(ag.actions[actionId].frames[j]))
								continue;
							contain = true;
							break;
						}

						if (contain)
							continue;
						System.out.println("remove old frame " + i);
						ag.actions[currActionId].frames[i].buff = null;
					}

					if (actionBuff != null) {
						for (int i = 0; i < actionBuff.length; i++) {
							actionBuff[i] = null;
						}

						actionBuff = null;
					}
					createActionBuff(actionId);
				}
				currentFrameID = 0;
				currLast = 0;
			} else if (actionBuff == null && buffFrameImg) {
				createActionBuff(actionId);
			}
			currActionId = actionId;
			isEnd = false;
			// playCount is taken from count only when no loops remain. A count of zero or less
			// never reaches exactly zero on decrement, so such an action keeps looping.
			if (playCount <= 0)
				playCount = count;
			if (!isEnd) {
				// Example with lastTime 100: after the first call currLast is 50 and after the
				// second 100. The third call resets it, moves to the next frame and adds 50 again,
				// so each frame stays current for two calls.
				if (currLast >= ag.actions[currActionId].lastTime[currentFrameID]) {
					currLast = 0;
					if (currentFrameID < ag.actions[currActionId].frames.length - 1) {
						currentFrameID++;
						isLastFrame = false;
					} else {
						isLastFrame = true;
						playCount--;
						if (playCount == 0) {
							isEnd = true;
						} else
							currentFrameID = 0;
					}
				}
				currLast += 50;
			}
		}
	}

	/**
	 * Fills actionBuff for every frame of actionId, reusing an image already cached on the shared
	 * Frame, or else rendering one and caching it there.
	 */
	private void createActionBuff(int actionId) {
		int frameSum = ag.actions[actionId].frames.length;
		actionBuff = new Image[frameSum];
		buffOffx = new int[frameSum];
		buffOffy = new int[frameSum];
		for (int j = 0; j < frameSum; j++) {
			Frame frame = ag.actions[actionId].frames[j];
			Rectangle rect = frame.getRectangle();
			if (frame.buff != null) {
				actionBuff[j] = frame.buff;
				buffOffx[j] = rect.x;
				buffOffy[j] = rect.y;
			} else {
				// The frame is painted shifted by minus its rectangle origin so its box starts at
				// 0,0. For example, a rect at x -20, y -40 of size 40x50 gives a 40x50 image with
				// the frame drawn at 20,40, and paint puts it back by drawing at -20,-40.
				actionBuff[j] = createBuffImg(rect.width, rect.height,
						actionId, j, -rect.x, -rect.y);
				frame.buff = actionBuff[j];
				buffOffx[j] = rect.x;
				buffOffy[j] = rect.y;
			}
		}

	}

	/**
	 * Renders one frame into an image with transparency: the background is filled with the key
	 * color, the frame is painted over it, and every pixel still equal to the key color is set to
	 * 0 before an alpha image is built. Frame pixels of exactly that color are cleared too.
	 */
	private Image createBuffImg(int w, int h, int actionId, int frame,
			int offx, int offy) {
		int rgb[] = new int[w * h];
		Image img = Image.createImage(w, h);
		// magenta background is keyed out to transparent below
		int color = -65281;
		Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		ag.actions[actionId].frames[frame].paintFrame(g, offx, offy);
		img.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++)
			if (rgb[i] == color) {
				rgb[i] = 0;
			}

		return Image.createRGBImage(rgb, w, h, true);
	}

	/**
	 * Draws the current frame at x,y directly through Frame, ignoring the buffer.
	 */
	public void copy(Graphics g, int x, int y) {
		ag.actions[currActionId].frames[currentFrameID].paintFrame(g, x, y);
	}

	public void paint(Graphics g) {
		if (ag.actions[currActionId].frames.length <= currentFrameID) {
			return;
		} else {
			rotate(g);
			// Buffered images are placed relative to the screen centre, given by Global.halfScrW
			// and halfScrH.
			if (buffFrameImg)
				g.drawImage(actionBuff[currentFrameID], buffOffx[currentFrameID] + Global.halfScrW,
						buffOffy[currentFrameID] + Global.halfScrH, 0x14);
			else
				ag.actions[currActionId].frames[currentFrameID].paintFrame(g);
			rerotate(g);
			return;
		}
	}

	public void paint(Graphics g, int x, int y) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			// Translating first lets the frame draw at 0,0; the matching negative translate
			// afterwards restores the caller's origin.
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg)
				g.drawImage(actionBuff[currentFrameID], buffOffx[currentFrameID],
						buffOffy[currentFrameID], 0x14);
			else
				ag.actions[currActionId].frames[currentFrameID].paintFrame(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}
	public void paintAlf(Graphics g, int x, int y) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg)
				g.drawImage(actionBuff[currentFrameID], buffOffx[currentFrameID],
						buffOffy[currentFrameID], 0x14);
			else
				ag.actions[currActionId].frames[currentFrameID].paintFrameAlf(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}
	
	/**
	 * Draws any action's frame without changing playback state; a frame index at or beyond the
	 * action's length draws nothing.
	 */
	public void paint(Graphics g, int actionId, int frameID, int x, int y) {
		if (ag.actions[actionId].frames.length > frameID) {
			g.translate(x, y);
			rotate(g);
			// the buffer holds the current action's frames only
			if (buffFrameImg && actionId == currActionId)
				g.drawImage(actionBuff[frameID], buffOffx[frameID],
						buffOffy[frameID], 0x14);
			else
				ag.actions[actionId].frames[frameID].paintFrame(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}
	public void paintAlf(Graphics g, int actionId, int frameID, int x, int y) {
		if (ag.actions[actionId].frames.length > frameID) {
			g.translate(x, y);
			rotate(g);
			// the buffer holds the current action's frames only
			if (buffFrameImg && actionId == currActionId)
				g.drawImage(actionBuff[frameID], buffOffx[frameID],
						buffOffy[frameID], 0x14);
			else
				ag.actions[actionId].frames[frameID].paintFrameAlf(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}

	/**
	 * The layered variants always paint through Frame with the layer array and never use the
	 * buffered image.
	 */
	public void paint(Graphics g, int x, int y, int layer[]) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[currActionId].frames[currentFrameID].paintFrame(g, 0, 0,
					layer);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}
	
	public void paintAlf(Graphics g, int x, int y, int layer[]) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[currActionId].frames[currentFrameID].paintFrameAlf(g, 0, 0,
					layer);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}

	public void paint(Graphics g, int actionId, int frameID, int x, int y,
			int layer[]) {
		if (ag.actions[actionId].frames.length > frameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[actionId].frames[frameID].paintFrame(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}
	
	public void paintAlf(Graphics g, int actionId, int frameID, int x, int y,
			int layer[]) {
		if (ag.actions[actionId].frames.length > frameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[actionId].frames[frameID].paintFrameAlf(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}

	/**
	 * The buffered path negates the x offset, so the frame's box lands on the opposite side of the
	 * origin.
	 */
	public void paintFlipX(Graphics g, int x, int y) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg)
				g.drawRegion(actionBuff[currentFrameID], 0, 0,
						actionBuff[currentFrameID].getWidth(),
						actionBuff[currentFrameID].getHeight(), 2,
						-buffOffx[currentFrameID], buffOffy[currentFrameID],
						24);
			else
				ag.actions[currActionId].frames[currentFrameID].paintFrameFlipX(
						g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}

	public void paintFlipXAlf(Graphics g, int x, int y) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg)
				g.drawRegion(actionBuff[currentFrameID], 0, 0,
						actionBuff[currentFrameID].getWidth(),
						actionBuff[currentFrameID].getHeight(), 2,
						-buffOffx[currentFrameID], buffOffy[currentFrameID],
						24);
			else {
				ag.actions[currActionId].frames[currentFrameID].paintFrameFlipXAlf(
						g, 0, 0);
			}
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintFlipX(Graphics g, int actionId, int frameID, int x,
			int y) {
		if (ag.actions[actionId].frames.length > frameID) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg && actionId == currActionId)
				g.drawRegion(actionBuff[frameID], 0, 0, actionBuff[frameID].getWidth(),
						actionBuff[frameID].getHeight(), 2, -buffOffx[frameID],
						buffOffy[frameID], 24);
			else
				ag.actions[actionId].frames[frameID].paintFrameFlipX(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}
	
	public void paintFlipXAlf(Graphics g, int actionId, int frameID, int x,
			int y) {
		if (ag.actions[actionId].frames.length > frameID) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg && actionId == currActionId)
				g.drawRegion(actionBuff[frameID], 0, 0, actionBuff[frameID].getWidth(),
						actionBuff[frameID].getHeight(), 2, -buffOffx[frameID],
						buffOffy[frameID], 24);
			else
				ag.actions[actionId].frames[frameID].paintFrameFlipXAlf(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}

	public void paintFlipX(Graphics g, int x, int y, int layer[]) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[currActionId].frames[currentFrameID].paintFrameFlipX(g,
					0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}

	public void paintFlipXAlf(Graphics g, int x, int y, int layer[]) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[currActionId].frames[currentFrameID].paintFrameFlipXAlf(g,
					0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}
	public void paintFlipX(Graphics g, int actionId, int frameID, int x,
			int y, int layer[]) {
		if (ag.actions[actionId].frames.length > frameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[actionId].frames[frameID].paintFrameFlipX(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}
	public void paintFlipXAlf(Graphics g, int actionId, int frameID, int x,
			int y, int layer[]) {
		if (ag.actions[actionId].frames.length > frameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[actionId].frames[frameID].paintFrameFlipXAlf(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
			return;
		} else {
			return;
		}
	}

	private void rotate(Graphics g) {
	}

	private void rerotate(Graphics g) {
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	/**
	 * Offsets each area of the first array by offx,offy and each area of the second by x,y, and
	 * returns true at the first overlapping pair. A null or empty array gives false.
	 */
	public static boolean isCollision(CollisionArea collision1[], int offx,
			int offy, CollisionArea collision2[], int x, int y) {
		if (collision1 == null || collision2 == null)
			return false;
		for (int i = 0; i < collision1.length; i++) {
			CollisionArea c1 = collision1[i];
			for (int j = 0; j < collision2.length; j++) {
				CollisionArea c2 = collision2[j];
				if (Tool.intersects(c1.x + offx, c1.y + offy, c1.width,
						c1.height, c2.x + x, c2.y + y, c2.width, c2.height))
					return true;
			}

		}

		return false;
	}

	/**
	 * Same test, but only areas whose type equals type1 in the first array and type2 in the second
	 * take part.
	 */
	public static boolean isCollision(CollisionArea collision1[], int offx,
			int offy, int type1, CollisionArea collision2[], int x, int y,
			int type2) {
		if (collision1 == null || collision2 == null)
			return false;
		for (int i = 0; i < collision1.length; i++) {
			CollisionArea c1 = collision1[i];
			if (c1.type != type1)
				continue;
			for (int j = 0; j < collision2.length; j++) {
				CollisionArea c2 = collision2[j];
				if (c2.type != type2)
					continue;
				if (Tool.intersects(c1.x + offx, c1.y + offy, c1.width,
						c1.height, c2.x + x, c2.y + y, c2.width, c2.height))
					return true;
			}

		}

		return false;
	}

	public Frame getCurrFrame() {
		return ag.actions[currActionId].frames[currentFrameID];
	}

	/**
	 * frame indexes the current action's frames, whereas getFrame indexes the group's own frame
	 * table.
	 */
	public Rectangle getRectangle(int frame) {
		return ag.actions[currActionId].frames[frame].getRectangle();
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public boolean isLastFrame() {
		return isLastFrame;
	}

	public void endAction() {

	}

	public Frame getFrame(int frameId) {
		return ag.frames[frameId];
	}

	public Action getAction(int actionId) {
		return ag.actions[actionId];
	}

	public Action getCurrAction() {
		return ag.actions[currActionId];
	}

	private PlayerrPool pool;

	public void setPool(PlayerrPool pool) {

		this.pool = pool;
	}

	/**
	 * A pooled player goes back to its pool, where it is reset and its slot freed, and keeps its
	 * share of the file. Otherwise the file's use count drops, and the last user removes the entry
	 * and clears the group.
	 */
	public void clear() {
		if (pool != null) {
			pool.cyclePlayer(this);
		} else {
			int index = loadedActionFile.indexOf(ag.path);
			// after clearAll the group is registered no more: the player only leaves it
			if (index == -1) {
				ag.removePlayer(this);
				return;
			}
			int sum = ((Integer) loadedActionFileSum.elementAt(index)).intValue();
			if (sum > 1) {
				loadedActionFileSum.setElementAt(new Integer(sum - 1), index);
				// With buffering, the frame images cached by this player's current action are
				// released on the shared frames.
				if (buffFrameImg && ag.actions.length > 0 && ag.actions[currActionId] != null) {
					for (int j = 0; j < ag.actions[currActionId].frames.length; j++)
						ag.actions[currActionId].frames[j].buff = null;

				}
			} else {
				loadedActionFile.removeElementAt(index);
				loadedActionGroup.removeElementAt(index);
				ag.clear();
				loadedActionFileSum.removeElementAt(index);
			}

			ag.removePlayer(this);
		}
	}

	/**
	 * True when any frame of the action has an area of type COLLISION; withHurtBlock does the same
	 * for HURT.
	 */
	public boolean withCollisionBlock(int action) {
		Action ac = ag.actions[action];
		for (int j = 0; j < ac.frames.length; j++) {
			Frame fm = ac.frames[j];
			for (int k = 0; k < fm.collides.length; k++) {
				if (fm.collides[k].type == CollisionArea.COLLISION) {
					return true;
				}
			}

		}

		return false;
	}

	public boolean withHurtBlock(int action) {
		Action ac = ag.actions[action];
		for (int j = 0; j < ac.frames.length; j++) {
			Frame fm = ac.frames[j];
			for (int k = 0; k < fm.collides.length; k++) {
				if (fm.collides[k].type == CollisionArea.HURT) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * Forgets all registrations without clearing the groups players still hold; a later clear on
	 * such a player finds no entry and only leaves its group.
	 */
	public static void clearAll() {
		loadedActionFile.removeAllElements();
		loadedActionGroup.removeAllElements();
		loadedActionFileSum.removeAllElements();
	}

	/**
	 * True right after the playAction call that started a frame's timer, since currLast is 50 at
	 * that point; this holds for every frame, not only frame 0.
	 */
	public boolean isFirstFrame() {
		return currLast == 50;
	}

	/**
	 * Renders a fresh image on every call without touching the Frame.buff cache.
	 */
	public Image getFrameBuff(int action, int frame) {
		Frame frame1 = ag.actions[action].frames[frame];
		Rectangle rect = frame1.getRectangle();
		return createBuffImg(rect.width, rect.height, action,
				frame, -rect.x, -rect.y);
	}

	/**
	 * Writes four shorts and then two booleans; load reads them back in the same order, so both
	 * methods must change together.
	 */
	public void save(DataBase db) {
		db.putShort(currActionId);
		db.putShort(currentFrameID);
		db.putShort(currLast);
		db.putShort(playCount);
		db.putBool(isEnd);
		db.putBool(isLastFrame);
	}

	public void load(DataInputStream din) throws IOException {
		currActionId = din.readShort();
		currentFrameID = din.readShort();
		currLast = din.readShort();
		playCount = din.readShort();
		isEnd = din.readBoolean();
		isLastFrame = din.readBoolean();
	}

}
