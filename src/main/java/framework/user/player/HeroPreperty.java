/*
 * Holds the hero's progress and stats: level, current hp, mp and exp, money, equipment, quick-slot
 * bindings, magic levels, two item cooldowns and map flags, plus bag and mission lists that are
 * rebuilt on demand. Totals are computed on every call from the HeroData row for the current
 * level, the equipped items' EquipItem values and the effects of magics 4 to 7. The constructor
 * already reads HeroData, so HeroData must be loaded first. Gains and losses show pop-up messages
 * through MapManager.instance. save and load handle the same fields in the same order.
 */
package framework.user.player;

import framework.Global;
import framework.beans.Item;
import framework.beans.Mission;
import framework.map.MapManager;
import framework.storage.DataBase;
import framework.user.item.EquipItem;
import framework.user.magic.PlayerMagic;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class HeroPreperty {


    /**
     * Indexes into playerQuickItemPick: 0 to 3 are the skill keys, and 4 and 5 are the star and
     * pound item keys.
     */
    public static final byte PLAYER_KEY_NUM_1 = 0;

    public static final byte PLAYER_KEY_NUM_3 = 1;

    public static final byte PLAYER_KEY_NUM_7 = 2;

    public static final byte PLAYER_KEY_NUM_9 = 3;
    public static final byte PLAYER_KEY_STAR = 4;
    public static final byte PLAYER_KEY_POUND = 5;
    public int nowMapIndex;

    /**
     * One entry per key slot: a magic id for the first four, an item id for the last two, and -1
     * for an empty slot.
     */
    private int[] playerQuickItemPick = new int[]{-1, -1, -1, -1, -1, -1};

    /**
     * Four equipment slots holding item ids, -1 when empty; every stat total adds the values of
     * the equipped items.
     */
    private int[] playerEquip = new int[]{-1, -1, -1, -1};

    /**
     * Eleven names, one for each entry of mapState.
     */
    public String[] mapName = new String[]{
            "围墙村",
            "郊外森林",
            "围墙村外",
            "平静峡谷",
            "安乐森林",
            "枫叶谷",
            "漆黑洞穴",
            "失落神殿",
            "萨拉沙漠",
            "帝王峡谷",
            "黑暗神庙",
    };
    /**
     * Five bag lists, indexed by an item's EquipItem type; only initPlayerBackPick fills them.
     */
    private Vector[] playerBackPick = new Vector[5];
    private Vector playerMission;
    private int nowExp;
    private int money;
    private int nowHp;
    private int nowMp;
    private int lv;

    /**
     * Eight magics indexed by id; the effects of ids 4, 5, 6 and 7 are added to total hp, mp, sAtt
     * and def.
     */
    private PlayerMagic[] playerMagic;


    /**
     * Cooldowns for the star and pound keys, kept as PlayerMagic objects with the same ids 120 and
     * 125 that initTeach binds to those slots.
     */
    private PlayerMagic hpCd;
    private PlayerMagic spCd;
    public boolean mapState[];

    public HeroPreperty() {
        int i = 0;
        for (i = 0; i < playerBackPick.length; i++) {
            playerBackPick[i] = new Vector(1, 1);
        }


        // At level 1, each magic whose study level is at most 1 is raised once, and the rest keep
        // their starting level.
        playerMagic = new PlayerMagic[8];
        lv = 1;
        for (i = 0; i < playerMagic.length; i++) {
            playerMagic[i] = new PlayerMagic(i, 0);
            if (lv >= playerMagic[i].getMagicStudyLevel()) {
                playerMagic[i].magicLevelUp();
            }
        }
        hpCd = new PlayerMagic(120, 0);
        spCd = new PlayerMagic(125, 0);
        playerMission = new Vector(1, 1);
        nowExp = 0;
        money = 0;
        // These must come after playerMagic is filled, because the totals read playerMagic[4] and
        // [5]; moving them above that loop would throw.
        nowHp = getTotalHp();
        nowMp = getTotalMp();

        mapState = new boolean[11];
        for (i = 0; i < mapState.length; i++) {
            mapState[i] = false;
        }
    }

    /**
     * Sets level 60 and every magic to level 5, then refills hp and mp. It adds ten each of items
     * 120 and 125 and binds magics 1 to 3 and those two items to the quick slots. Slot
     * PLAYER_KEY_NUM_1 is left as it was.
     */
    public void initTeach() {
        lv = 60;
        for (int i = 0; i < playerMagic.length; i++) {
            playerMagic[i].setMagicLevel(5);
        }

        nowHp = getTotalHp();
        nowMp = getTotalMp();
        Global.itemList[120].add(10);
        Global.itemList[125].add(10);
        setPlayerQuickItemItem(PLAYER_KEY_NUM_3, 1);
        setPlayerQuickItemItem(PLAYER_KEY_NUM_7, 2);
        setPlayerQuickItemItem(PLAYER_KEY_NUM_9, 3);
        setPlayerQuickItemItem(PLAYER_KEY_STAR, 120);
        setPlayerQuickItemItem(PLAYER_KEY_POUND, 125);

    }

    /**
     * Sets level 1 before refilling, so the totals use row 0. It clears the three skill bindings
     * set by initTeach but again adds ten of items 120 and 125, and it keeps the star and pound
     * bindings.
     */
    public void resetTeach() {
        lv = 1;
        for (int i = 0; i < playerMagic.length; i++) {
            playerMagic[i].setMagicLevel(1);
        }
        nowExp = 0;
        nowHp = getTotalHp();
        nowMp = getTotalMp();

        Global.itemList[120].add(10);
        Global.itemList[125].add(10);
        setPlayerQuickItemItem(PLAYER_KEY_NUM_3, -1);
        setPlayerQuickItemItem(PLAYER_KEY_NUM_7, -1);
        setPlayerQuickItemItem(PLAYER_KEY_NUM_9, -1);
    }


    /**
     * Level 60 is the cap. Each pass subtracts the current level's requirement before raising the
     * level, so the next pass compares against the new row. Example: at level 1 needing 100,
     * gaining 250 with level 2 needing 200, the exp becomes 150 at level 2 and the loop stops.
     * Every level-up refills hp and mp.
     */
    public void addExp(int addNum) {
        if (lv >= 60) {
            return;
        }
        nowExp += addNum;

        MapManager.instance.pmm.addPopMessage("获得" + addNum + "经验", -1);
        while (nowExp >= getTotalExp()) {
            nowExp -= getTotalExp();
            if (lv < 60) {
                lv++;
                MapManager.instance.ui.levelUp();
                MapManager.instance.pmm.addPopMessage("等级提升!", -1);
            }

            nowHp = getTotalHp();
            nowMp = getTotalMp();
            if (lv >= 60) {
                break;
            }
        }
        // On reaching the cap, any leftover exp is dropped.
        if (lv == 60) {
            nowExp = 0;
            MapManager.instance.pmm.addPopMessage("人物已到最高级", -1);
        }
    }

    /**
     * Works like addExp but replaces the exp instead of adding to it, and shows no gain message.
     */
    public void setExp(int addNum) {
        if (lv >= 60) {
            return;
        }
        nowExp = addNum;
        while (nowExp >= getTotalExp()) {
            nowExp -= getTotalExp();
            if (lv < 60) {
                lv++;
                MapManager.instance.ui.levelUp();
                MapManager.instance.pmm.addPopMessage("等级提升!", -1);
            }

            nowHp = getTotalHp();
            nowMp = getTotalMp();
            if (lv >= 60) {
                break;
            }
        }
        if (lv == 60) {
            nowExp = 0;
            MapManager.instance.pmm.addPopMessage("人物已到最高级", -1);
        }

    }

    /**
     * Only the upper bound is enforced; any lower value is stored as given.
     */
    public void setNowHp(int nowHp) {
        this.nowHp = nowHp;
        if (this.nowHp > getTotalHp()) {
            this.nowHp = getTotalHp();
        }
    }

    /**
     * These use exact equality, so they turn false when a total rises, for example from new gear,
     * until the value is refilled.
     */
    public boolean isFullHp() {
        return nowHp == getTotalHp();
    }

    public boolean isFullMp() {
        return nowMp == getTotalMp();
    }

    public void setNowMp(int nowMp) {

        this.nowMp = nowMp;
        if (this.nowMp > getTotalMp()) {
            this.nowMp = getTotalMp();
        }
    }

    /**
     * A positive or negative amount each shows its own message; zero changes nothing and shows
     * nothing.
     */
    public void addMoney(int addNum) {
        if (addNum > 0) {
            MapManager.instance.pmm.addPopMessage("获得" + addNum + "金钱", -1);
        } else if (addNum < 0) {
            MapManager.instance.pmm.addPopMessage("失去" + Math.abs(addNum) + "金钱", -1);
        }
        money += addNum;
    }

    /**
     * Adds one of the item. While the UI's isOverTeachItem is false, any id above 1 also grants
     * one of item 0, and every such call sets isAutoTeachItem.
     */
    public void addItem(int id) {
        Global.itemList[id].add(1);
        MapManager.instance.pmm.addPopMessage("获得" + Global.itemList[id].name, id);

        if (!MapManager.instance.ui.isOverTeachItem) {
            if (id > 1) {
                Global.itemList[0].add(1);
                MapManager.instance.pmm.addPopMessage("获得" + Global.itemList[0].name, id);
            }
            MapManager.instance.ui.isAutoTeachItem = true;
        }
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setLevel(int lv) {
        this.lv = lv;
    }

    /**
     * Sums the level row's hp, each equipped item's hp and magic 4's effect. Example: a row hp of
     * 150, one item with 20 and an effect of 10 give 180. lv must be at least 1.
     */
    public int getTotalHp() {
        int addNum = 0;
        for (int i = 0; i < playerEquip.length; i++) {
            if (playerEquip[i] >= 0) {
                addNum += EquipItem.datas[playerEquip[i]].hp;
            }
        }
        addNum += playerMagic[4].getMagicEffect();
        return HeroData.datas[lv - 1].hp + addNum;
    }

    public int getTotalMp() {
        int addNum = 0;
        for (int i = 0; i < playerEquip.length; i++) {
            if (playerEquip[i] >= 0) {
                addNum += EquipItem.datas[playerEquip[i]].sp;
            }
        }
        addNum += playerMagic[5].getMagicEffect();
        return HeroData.datas[lv - 1].sp + addNum;
    }

    /**
     * Exp needed to leave the current level, read from the same row.
     */
    public int getTotalExp() {
        return HeroData.datas[lv - 1].exp;
    }

    public int getNowHp() {
        return nowHp;
    }

    public int getNowMp() {
        return nowMp;
    }

    public int getNowExp() {
        return nowExp;
    }

    /**
     * Draws a new value on every call, between the current low and high totals.
     */
    public int getAtt() {
        return Tool.getRandomIn(getLowAtt(), getHighAtt());
    }

    public int getLowAtt() {
        int addNum = 0;
        for (int i = 0; i < playerEquip.length; i++) {
            if (playerEquip[i] >= 0) {
                addNum += EquipItem.datas[playerEquip[i]].lowAttack;
            }

        }
        return HeroData.datas[lv - 1].lowAtt + addNum;
    }

    public int getHighAtt() {
        int addNum = 0;
        for (int i = 0; i < playerEquip.length; i++) {
            if (playerEquip[i] >= 0) {
                addNum += EquipItem.datas[playerEquip[i]].highAttack;
            }
        }
        return HeroData.datas[lv - 1].highAtt + addNum;
    }

    /**
     * Adds the row's cirt, the equipment's sAtt and magic 6's effect.
     */
    public int getSAtt() {
        int addNum = 0;
        for (int i = 0; i < playerEquip.length; i++) {
            if (playerEquip[i] >= 0) {
                addNum += EquipItem.datas[playerEquip[i]].sAtt;
            }
        }
        addNum += playerMagic[6].getMagicEffect();
        return HeroData.datas[lv - 1].cirt + addNum;
    }

    public int getDef() {
        int addNum = 0;
        for (int i = 0; i < playerEquip.length; i++) {
            if (playerEquip[i] >= 0) {
                addNum += EquipItem.datas[playerEquip[i]].def;
            }
        }
        addNum += playerMagic[7].getMagicEffect();
        return HeroData.datas[lv - 1].def + addNum;
    }


    public int getMoney() {
        return money;
    }

    public int getLevel() {
        return lv;
    }

    /**
     * nowIndex must be 0 to 5, the key constants above.
     */
    public int getPlayerQuickItemItem(int nowIndex) {
        return playerQuickItemPick[nowIndex];
    }

    public void setPlayerQuickItemItem(int nowIndex, int itemIndex) {
        playerQuickItemPick[nowIndex] = itemIndex;
    }

    public PlayerMagic getPlayerHpCd() {
        return hpCd;
    }

    public PlayerMagic getPlayerSpCd() {
        return spCd;
    }

    public PlayerMagic getPlayerMagic(int index) {
        return playerMagic[index];
    }

    /**
     * Rebuilds the five bag lists from Global.itemList, skipping items whose count is zero. Each
     * item goes into the list for its EquipItem type, which must be 0 to 4.
     */
    public void initPlayerBackPick() {
        int i;
        for (i = 0; i < playerBackPick.length; i++) {
            playerBackPick[i].removeAllElements();
        }
        for (i = 0; i < Global.itemList.length; i++) {
            if (Global.itemList[i].getValue() > 0) {
                playerBackPick[EquipItem.datas[Global.itemList[i].id].type].addElement(Global.itemList[i]);
            }
        }
    }

    /**
     * Keeps missions in state 1 or 2, in Global.missions order; getPlayerMissionState gives state
     * 2 one label and every other state the other.
     */
    public void initPlayerMission() {
        playerMission.removeAllElements();
        for (int i = 0; i < Global.missions.length; i++) {
            if ((Global.missions[i].state == 1 || Global.missions[i].state == 2)) {
                playerMission.addElement(Global.missions[i]);
            }
        }
    }

    public int getPlayerMissionSize() {
        return playerMission.size();
    }

    public String getPlayerMissionDescript(int i) {
        Mission mission = (Mission) playerMission.elementAt(i);
        return mission.descript;
    }

    public String getPlayerMissionName(int i) {
        Mission mission = (Mission) playerMission.elementAt(i);
        return mission.name;
    }

    public String getPlayerMissionState(int i) {
        Mission mission = (Mission) playerMission.elementAt(i);
        return mission.state == 2 ? "完成" : "未完";
    }


    public int getPlayerBackPickSize(int type) {
        return playerBackPick[type].size();
    }

    public Item getPlayerBackPickItem(int type, int i) {
        // Returns null for an index past the end instead of throwing.
        return playerBackPick[type].size() > i ? (Item) playerBackPick[type].elementAt(i) : null;
    }

    public void setPlayerEquip(int nowIndex, int itemIndex) {
        // Equipping into a filled slot puts the old item back in stock by adding one to its count;
        // the new item's count is not changed here.
        if (playerEquip[nowIndex] == -1) {
            playerEquip[nowIndex] = itemIndex;
        } else {
            Global.itemList[playerEquip[nowIndex]].add(1);
            playerEquip[nowIndex] = itemIndex;
        }
    }

    public int getPlayerEquip(int type) {
        return playerEquip[type];
    }

    /**
     * Writes in this order: lv, hp, mp and exp, then 4 equipment ids, 6 quick slots, 8 magic
     * levels and 11 map flags.
     */
    public void save(DataBase db) {
        int i;
        db.putInt(lv);
        db.putInt(nowHp);
        db.putInt(nowMp);
        db.putInt(nowExp);
        for (i = 0; i < playerEquip.length; i++) {
            db.putInt(playerEquip[i]);
        }
        for (i = 0; i < playerQuickItemPick.length; i++) {
            db.putInt(playerQuickItemPick[i]);
        }
        for (i = 0; i < playerMagic.length; i++) {
            db.putInt(playerMagic[i].getMagicLevel());
        }
        for (i = 0; i < mapState.length; i++) {
            db.putBool(mapState[i]);
        }
    }

    /**
     * Must read exactly the sequence save writes; any change to one method has to be matched in
     * the other.
     */
    public void load(DataInputStream dis) throws IOException {
        int i;
        lv = dis.readInt();
        nowHp = dis.readInt();
        nowMp = dis.readInt();
        nowExp = dis.readInt();
        for (i = 0; i < playerEquip.length; i++) {
            playerEquip[i] = dis.readInt();
        }
        for (i = 0; i < playerQuickItemPick.length; i++) {
            playerQuickItemPick[i] = dis.readInt();
        }
        for (i = 0; i < playerMagic.length; i++) {
            playerMagic[i].setMagicLevel(dis.readInt());
        }
        for (i = 0; i < mapState.length; i++) {
            mapState[i] = dis.readBoolean();
        }
    }


}
