/*
 * Tracks one magic or equipment slot for the player. Ids up to 10 take their values from
 * Magic.datas, and higher ids from EquipItem.datas or fixed values. The cooldown is held in time,
 * which drawMagicCd both draws and counts down; when the cooldown finishes, a short ready
 * animation plays and time is refilled.
 */
package framework.user.magic;

import framework.Global;
import framework.animation.CollisionArea;
import framework.animation.Frame;
import framework.animation.Playerr;
import framework.user.item.EquipItem;

import javax.microedition.lcdui.Graphics;

public class PlayerMagic {
	private int id; // up to 10: magic, above: equip item
	private int level;
	private boolean isCd;
	private Playerr cdOver;
	private int time; // Remaining time

	public PlayerMagic(int id, int level) {
		this.id = id;
		this.level = level;
		cdOver = new Playerr(cdOver, "/rpg/sprite/A08");
		time = getCdTime();
	}

	public void setId(int id)  {
		this.id = id;
		isCd = false;
		setCd();
	}

	public void drawMagicCd(Graphics g, Frame cd, CollisionArea c) {
		if (isCd) {// CD
			// The shaded part shrinks with the remaining time: with a cooldown of 1000 and a
			// 40-pixel icon, time 500 gives a 20-pixel clip at the bottom.
			int left = (time * c.height / getCdTime());
			g.setClip(c.x, c.y + c.height - left, c.width, left);
			cd.paintFrame(g, c.x + c.width / 2, c.y + c.height / 2);
			// The cooldown counts down by 50 per call, and only while the slot is drawn.
			time -= 50;
			if (time <= 0)
				isCd = false;
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		} else if (time <= 0) {// CD OVER
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
			cdOver.playAction(0, 1);
			cdOver.paint(g, c.x + c.width, c.y);
			if (cdOver.isEnd()) {
				time = getCdTime();
				cdOver.reset();
			}
		}

	}

	public void magicLevelUp() {
		level++;
	}
	public void setMagicLevel(int level) {
		this.level = level;
	}
	
	public int getMagicSpendMoney() {
		return id > 10 ? 0 : Magic.datas[id].spendMoney + level
				* Magic.datas[id].moneyAdd;
	}

	public int getMagicLevel() {
		return level;
	}

	public int getMagicMpSpend() {
		return id > 10 ? 0 : Magic.datas[id].spendSp;
	}

	public String getMagicDescription() {
		return Magic.datas[id].description;
	}

	public int getMagicEffect() {
		if (id > 10)
			return -1;
		int s = -1;
		// Levels outside 1 to 5 leave s at -1.
		switch (getMagicLevel()) {
		case 1:
			s = Magic.datas[id].lv1Effect;
			break;
		case 2:
			s = Magic.datas[id].lv2Effect;
			break;
		case 3:
			s = Magic.datas[id].lv3Effect;
			break;
		case 4:
			s = Magic.datas[id].lv4Effect;
			break;
		case 5:
			s = Magic.datas[id].lv5Effect;
			break;
		}
		return s;
	}

	public int getMagicStudyLevel() {
		return id > 10 ? 9999 : Magic.datas[id].studyLevel;
	}

	public boolean isCanUpgradeMagic() {
		return id > 10 ? false : level < Magic.datas[id].maxLevel;
	}

	public boolean isCanSetMagic() {
		return id > 10 ? false : Magic.datas[id].isAtt==1;
		
	}

	public boolean isCding() {
		return isCd;
	}

	public void setCd() {
		if (!isCd) {
			isCd = true;
			time = getCdTime();
		}
	}

	public int getCdTime() {
		return id > 10 ? EquipItem.datas[id].def
				: Magic.datas[id].coolDown + Magic.datas[id].coolDownAdd;
	}

	public int getNowCdTimeLeft() {
		return time;
	}

	public int getBIconIndex() {
		// Ids 11 to 124 give big icon 4; ids 125 and up give 5.
		return id > 10 ? (id < 125 ? 4 : 5)
				: Magic.datas[id].bIconIndex;
	}

	public int getSIconIndex() {
		return id > 10 ? EquipItem.datas[id].iconIndex
				: Magic.datas[id].sIconIndex;
	}
}
