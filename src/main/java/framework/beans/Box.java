/*
 * Represents a treasure chest placed on a map tile, loaded from a binary stream and drawn with a
 * closed or open animation. open() is the entry point for the player: an already-open chest only
 * shows a message, a pay chest only logs, and any other chest goes through getItem(). getItem()
 * rolls each BoxGet entry and a random money amount, adds the winnings to the global item list and
 * the main hero, and queues a notification. The move methods shift the chest by pixels, but only
 * onto passable map tiles.
 */
package framework.beans;

import framework.Global;
import framework.Sys;
import framework.animation.Playerr;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.notifier.BoxNotify;
import framework.notifier.InfoNotify;
import framework.user.player.Hero;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Item and money data are set only by read(); init() must run before paint(), since it creates the
 * animation player and sets the id.
 */
public class Box extends Role {
	public static final byte CLOSE = 0;
	public static final byte OPEN = 1;
	public static final byte FREE_ITEM = 0;
	public static final byte PAY_ITEM = 1;
	public static final byte FREE_MONSTER = 2;
	public static final String names[] = { "宝箱", "宝箱", "宝箱" };
	public static final String boxStr = "/rpg/sprite/" + Sys.boxSpr;

	public boolean repeatable;
	public boolean isOpen;
	public byte type;
	public int aniNo;
	public int tileX;
	public int tileY;
	public BoxGet boxGet[];
	/**
	 * Lower bound of the random money reward; money2 is the upper bound.
	 */
	public int money;
	public int money2;
	public String mapName;

	/**
	 * The id argument is not stored here; init(id) sets it.
	 */
	public Box(int id) {
		super(-2, null, null, null);
		this.name = names[this.type];
	}

	public void init(int id) {
		this.id = id;
		ag = new Playerr(boxStr);
		ag.playAction(CLOSE, -1);
		setRect();
	}

	/**
	 * Field order must match the data file: map name, type, tile X and Y, repeat flag, a byte
	 * count of BoxGet records, then the two money bounds.
	 */
	public void read(DataInputStream din) throws IOException {
		mapName = din.readUTF();
		type = din.readByte();
		tileX = din.readInt();
		tileY = din.readInt();
		this.repeatable = din.readBoolean();
		int sum = din.readByte();
		boxGet = new BoxGet[sum];
		BoxGet bg;
		for (int i = 0; i < sum; i++) {
			bg = new BoxGet();
			bg.read(din);
			boxGet[i] = bg;
		}
		money = din.readInt();
		money2 = din.readInt();
	}

	/**
	 * aniNo is the action that paint() plays each frame, so this call alone switches the drawn
	 * sprite.
	 */
	public void setBoxState(boolean isOpen) {
		this.isOpen = isOpen;
		if(isOpen){
			aniNo = Box.OPEN;
		}else{
			aniNo = Box.CLOSE;
		}
	}

	public void open(){
		if(isOpen){
			Global.notify.addElement(new InfoNotify("箱子是开着的", 1500, true));
			Global.resetKeyState();
		}else{
			// A pay chest is not opened and gets no items; it stays closed.
			if(type==PAY_ITEM){
				if(Sys.ENABLE_LOG){
					System.out.println("收费");
				}
			}else{
				getItem();
			}
			
			Global.resetKeyState();
		}
	}

	/**
	 * Only chests of a type other than FREE_MONSTER report their loot and money; a FREE_MONSTER
	 * chest still rolls and adds its items but queues no notification.
	 */
	public void getItem() {
		if(type!=FREE_MONSTER){
			Vector names=new Vector(),sums=new Vector();
			for (int i = 0; i < boxGet.length; i++) {
				String itemName=boxGet[i].getItem();
				// A null name means the probability roll failed, so that entry adds no line to the
				// list.
				if(itemName!=null){
					names.addElement(itemName);
					sums.addElement(new Integer(boxGet[i].count));
				}
			}
			int moneySum=Tool.getRandomIn(money,money2);
			// A zero amount, for example when both bounds are 0, adds no money line and leaves the
			// hero's money unchanged.
			if(moneySum!=0){
				names.addElement("金钱");
				((Hero)MapManager.instance.getMainHero()).getHeroPreperty().setMoney(((Hero)MapManager.instance.getMainHero()).getHeroPreperty().getMoney()+moneySum);
				sums.addElement(new Integer(moneySum));
			}
			Global.notify.addElement(new BoxNotify(names, sums, 10000, true));
		}else{
			for (int i = 0; i < boxGet.length; i++) {
				boxGet[i].getItem();
			}
		}
		// Reached on both paths, so the chest always ends up open after a call.
		setBoxState(true);
	}

	class BoxGet{
		public int type;
		public int id;
		public int prob;
		public int sum;
		public int sum2;
		public int count;

		public BoxGet() {

		}

		public BoxGet(int type, int id, int prob) {
			this.type = type;
			this.id = id;
			this.prob = prob;
		}

		/**
		 * Reads id before type, an order that differs from the constructor's parameters; prob, sum
		 * and sum2 are signed bytes.
		 */
		public void read(DataInputStream din) throws IOException {
			this.id = din.readInt();
			this.type = din.readByte();
			this.prob = din.readByte();
			this.sum = din.readByte();
			this.sum2 = din.readByte();
		}

		public String getItem() {
			String info = null;
			// prob is a chance out of 100; when the roll fails, count keeps its previous value and
			// null is returned.
			if (Tool.getProb(this.prob, 100)) {
				count=Tool.getRandomIn(this.sum,this.sum2);
				Global.itemList[id].add(count);
				info=Global.itemList[id].name;
			}
			return info;
		}
	}

	public void paint(Graphics g, int offx, int offy) {
		if (Sys.DEBUG_ON) {
			g.setColor(0xff00ff00);
			// Debug mode draws a green square that overhangs the chest's tile by 2 pixels on each
			// side.
			g.fillRect(tileX * PMap.tileWH - offx - 2, tileY * PMap.tileWH
					- offy - 2, PMap.tileWH + 4, PMap.tileWH + 4);
		}

		if (this.isVisible()) {
			ag.playAction(aniNo, -1);
			// The sprite is anchored at the bottom edge of the role rather than at its top-left
			// corner.
			ag.paint(g, x - offx, getBottomY() - offy);
		}
	}

	/**
	 * A chest has no movement or animation-state update of its own; it only moves through the
	 * calls below.
	 */
	public void move(PMap map) {

	}
	
	public void playAniState(PMap map) {
		
	}
	
	/**
	 * direct codes used here: 0 down, 1 up, 2 left, 3 right.
	 */
	public void moveDown(PMap map, int distance) {
		clearWayPoint();
		direct = 0;
		int xtile = (x / PMap.tileWH);
		// The probed tile is the one under the destination point; if tileWH were 16, x 40, bottom
		// 47 and distance 4 would check tile (2, 3).
		int ytile = ((getBottomY() + distance) / PMap.tileWH);
		if (map.getPassable(xtile, ytile)) {
			y += distance;
		}
	}

	public void moveUp(PMap map, int distance) {
		clearWayPoint();
		direct = 1;
		int xtile = (x / PMap.tileWH);
		int ytile = ((getBottomY() - distance) / PMap.tileWH);
		if (map.getPassable(xtile, ytile)) {
			y -= distance;
		}
	}

	public void moveRight(PMap map, int distance) {
		clearWayPoint();
		direct = 3;
		int xtile = ((x + distance) / PMap.tileWH);
		int ytile = (getBottomY() / PMap.tileWH);
		if (map.getPassable(xtile, ytile)) {
			x += distance;
		}
	}

	public void moveLeft(PMap map, int distance) {
		clearWayPoint();
		direct = 2;
		int xtile = ((x - distance) / PMap.tileWH);
		int ytile = (getBottomY() / PMap.tileWH);
		if (map.getPassable(xtile, ytile)) {
			x -= distance;
		}
	}

	// The backFace moves keep the facing direction but step the opposite way.
	public void backFaceDown(PMap map, int distance) {
		clearWayPoint();
		direct = 0;
		int xtile = (x / PMap.tileWH);
		int ytile = ((getBottomY() - distance) / PMap.tileWH);
		if (map.getPassable(xtile, ytile)) {
			y -= distance;
		}
		// Of these move methods, only this one flags a camera offset reset when the chest is the
		// focused NPC.
		if (Global.focusNpc == this.id) {
			map.needResetOffset = true;
		}
	}

	public void backFaceUp(PMap map, int distance) {
		clearWayPoint();
		direct = 1;
		int xtile = (x / PMap.tileWH);
		int ytile = ((getBottomY() + distance) / PMap.tileWH);
		if (map.getPassable(xtile, ytile)) {
			y += distance;
		}
	}

	public void backFaceRight(PMap map, int distance) {
		clearWayPoint();
		direct = 3;
		int xtile = ((x - distance) / PMap.tileWH);
		int ytile = (getBottomY() / PMap.tileWH);
		if (map.getPassable(xtile, ytile)) {
			x -= distance;
		}
	}

	public void backFaceLeft(PMap map, int distance) {
		clearWayPoint();
		direct = 2;
		int xtile = ((x + distance) / PMap.tileWH);
		int ytile = (getBottomY() / PMap.tileWH);
		if (map.getPassable(xtile, ytile)) {
			x += distance;
		}
	}
}
