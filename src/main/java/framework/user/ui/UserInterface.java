/*
 * Handles input and drawing for the map's UI, picked by MapManager.state: logic() covers NORMAL,
 * LEFTMENU and RIGHTMENU, while bigMapLogic() and shopLogic() cover BIGMAP and SHOP, and
 * drawUserInterface() draws the screen for the same state. The logic methods set fields such as
 * page, focus, cursor, sysSub and shopIndex, and the draw methods read them, so each frame shows
 * the state left by the last logic call. The hero's data is fetched again on every call through
 * hero() rather than kept. The constructor loads the icon sheet, the UI_con01 sprite and the quick
 * slot layout, and clear() drops them, so nothing may be drawn after clear(). Each menu branch
 * clears the key state once it has read the keys, so one press acts only once.
 */
package framework.user.ui;

import cat.game.main.CatAdListener;

import framework.Global;
import framework.animation.CollisionArea;
import framework.animation.Frame;
import framework.animation.Playerr;
import framework.beans.Item;
import framework.cover.CoverManager;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.script.ScFuncLib;
import framework.user.imgFont.ImageFont;
import framework.user.item.EquipItem;
import framework.user.magic.Magic;
import framework.user.magic.PlayerMagic;
import framework.user.player.Hero;
import framework.user.player.HeroPreperty;
import framework.util.Painter;
import framework.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map's user interface: the HUD drawn over the map, and the screens of MapManager's LEFTMENU
 * (hero menu), RIGHTMENU (system menu), BIGMAP and SHOP states. It also holds the teaching flags
 * saved with the map (PMap.save and load).
 */
public class UserInterface {
    /**
     * Built and initialised in the constructor; clear() sets it to null.
     */
    public ImageFont imgFont;
    /**
     * Item icon sheet (7 icons a row) and the size of one icon.
     */
    public Image itemIcons;
    /**
     * The sheet's width divided by 7; drawIcon clips a square of this size, so a 168-pixel-wide
     * sheet gives 24-pixel icons.
     */
    public int iiSize;
    public byte teachState;
    /**
     * When set while isOverTeachItem is false, the next NORMAL tick of logic() opens the backpack
     * page instead of reading keys.
     */
    public boolean isAutoTeachItem;
    public boolean isAutoTeachSkill;
    /**
     * logic() sets this the first time it opens the backpack for the tutorial, so that opening
     * happens only once while the flag stays set.
     */
    public boolean isOverTeachItem;
    public boolean isOverTeachSkill;
    public boolean isShowCatchInfo;
    public boolean isShowThrowInfo;
    /**
     * The owning manager: its state field picks which logic and draw branch runs, and this class
     * writes it to switch screens.
     */
    private MapManager mm;

    // UI_con01 actions: the cover's sound and save slot panels, and the cooldown shade (its first
    // frame, centred on the slot, is clipped to the part of the cooldown still to run)
    private static final int ACT_CD = 2;
    private static final int ACT_MUSIC_PANEL = 12;
    private static final int ACT_MUSIC_CURSOR = 19;
    private static final int ACT_SLOT_PANEL = 21;
    private static final int ACT_SLOT_SELECTOR = 22;

    // hero menu pages (LEFTMENU)
    private static final int PAGE_ATTR = 0;
    private static final int PAGE_PACK = 1;
    private static final int PAGE_QUICK = 2;
    private static final int PAGE_SKILL = 3;
    private static final int PAGE_MISSION = 4;
    private static final int PAGE_MAP = 5;
    /**
     * Index i is page i, matching the PAGE_ constants; its length is the modulus used to wrap the
     * tab cursor.
     */
    private static final String[] PAGES = {"属性", "物品", "设置", "技能", "任务", "地图"};
    /**
     * Indexes 0 to 3 are the equip types (EquipItem type below 4, also the equip slot index) and
     * index 4 is the other type that useItem and quickCandidates treat as consumables.
     */
    private static final String[] TYPES = {"武器", "头部", "衣服", "鞋子", "其他"};
    /** Key labels of the six quick slots, drawn with ImageFont.WHITE_MID_NUM. */
    private static final String[] KEYS = {"1", "3", "7", "9", "*", "#"};
    /**
     * The number of magics shown on the skill page and searched for quick slot candidates, so the
     * skill cursor runs from 0 to 7.
     */
    private static final int MAGIC_SUM = 8;

    // system menu entries and screens (RIGHTMENU)
    private static final int SYS_BACK = 0;
    private static final int SYS_SAVE = 1;
    private static final int SYS_LOAD = 2;
    private static final int SYS_SOUND = 3;
    private static final int SYS_HELP = 4;
    private static final int SYS_EXIT = 5;
    /**
     * Order matches the SYS_ constants; the sound entry is replaced by the current on or off label
     * when drawn.
     */
    private static final String[] SYS_ITEMS = {"继续游戏", "存档", "读取", "音乐", "帮助", "退出游戏"};
    /**
     * Values of sysSub: which system screen systemMenuLogic and drawSystemMenu handle.
     */
    private static final int SUB_LIST = 0;
    private static final int SUB_SLOT = 1;
    private static final int SUB_OVERWRITE = 2;
    private static final int SUB_SOUND = 3;
    private static final int SUB_HELP = 4;
    private static final int SUB_EXIT = 5;

    /**
     * Ticks the level-up text stays up; logicLevelUp counts levelUpTime down from this.
     */
    private static final int LEVEL_UP_TIME = 20;
    /**
     * Ticks without a new hit before logicLevelUp resets the combo count to 0.
     */
    private static final int COMBO_TIME = 30;
    /**
     * Largest window of the little map on the HUD; a smaller image is shown whole.
     */
    private static final int LITTLE_W = 96;
    private static final int LITTLE_H = 64;

    /**
     * Fill for the row or tab that has focus; COLOR_SEL_DIM marks a selection whose list does not
     * have focus.
     */
    private static final int COLOR_SEL = 0x8a5a1a;
    private static final int COLOR_SEL_DIM = 0x5a3412;

    /**
     * Two players on the same sprite, so a panel action and a cursor action can be shown at the
     * same time.
     */
    private Playerr panel;
    private Playerr selector;
    /**
     * First frame of the cooldown action, passed to every drawMagicCd call on the HUD.
     */
    private Frame cdFrame;
    /** The six quick slots on the HUD, in screen coordinates (drawMagicCd draws in them). */
    private CollisionArea[] slotAreas = new CollisionArea[6];
    /**
     * An icon plus a 4-pixel margin on each side, since icons are drawn at c.x + 4, c.y + 4.
     */
    private int slotSize;

    /**
     * Index into PAGES; changing it goes through resetPage.
     */
    private int page;
    /** 0 on the page tabs, 1 in the page, 2 choosing what goes into a quick slot. */
    private int focus;
    /**
     * Row on the current page; on the quick page it is also the slot number passed to
     * quickCandidates and setPlayerQuickItemItem.
     */
    private int cursor;
    /**
     * Index into TYPES; resetPage and a type change set cursor back to 0.
     */
    private int packType;
    /**
     * Row in the quick slot candidate list while focus is 2; set to 0 each time that list opens.
     */
    private int choice;

    /**
     * Row of SYS_ITEMS under the cursor; set to SYS_BACK each time the system menu opens.
     */
    private int sysIndex;
    private int sysSub;
    /**
     * Chosen on entering the slot screen: true saves to the chosen slot, false loads from it.
     */
    private boolean saving;
    /**
     * Save slot on the slot screen, kept between 0 and Global.maxRMSLoc - 1.
     */
    private int slotIndex;
    /**
     * 0 for on and 1 for off, matching the two option areas of the sound panel.
     */
    private int soundIndex;
    private int helpPage;

    /**
     * The list given to enterShop, kept as passed and indexed by shopIndex on the buy list.
     */
    private int[] shopIds;
    private boolean selling;
    /**
     * Row in the buy or sell list, whichever is shown; switching lists sets it to 0.
     */
    private int shopIndex;

    /**
     * Hits counted by addCombo; the HUD shows it only above 1.
     */
    private int combo;
    private int comboTime;
    private int levelUpTime;
    /**
     * Built by resetLittleMap and cleared by clearLittleMap; the HUD skips the little map while it
     * is null.
     */
    private Image littleMap;

    /**
     * The order matters: itemIcons must be loaded before iiSize and slotSize can be worked out,
     * and panel before cdFrame is taken from it.
     */
    public UserInterface(MapManager mm) {
        this.mm = mm;
        imgFont = new ImageFont();
        imgFont.init();
        itemIcons = Tool.getImage("/rpg/img/itemIcon");
        // Seven icons a row, as drawIcon also assumes.
        iiSize = itemIcons.getWidth() / 7;
        panel = new Playerr(panel, "/rpg/sprite/UI_con01");
        selector = new Playerr(selector, "/rpg/sprite/UI_con01");
        // Frame 0 of the cooldown action, kept so the HUD does not look it up on every draw.
        cdFrame = panel.getAction(ACT_CD).frames[0];

        // potions on the left, magics on the right, both around the middle of the screen
        slotSize = iiSize + 8;
        // Worked with iiSize 24 and a 360-pixel-high screen: slotSize is 32, slots 0 to 3 sit on
        // the right at y 108, 144, 180 and 216, and slots 4 and 5 on the left at y 144 and 180,
        // each 36 pixels apart.
        for (int i = 0; i < slotAreas.length; i++) {
            CollisionArea c = new CollisionArea();
            if (i < 4) {
                c.x = Global.scrWidth - 4 - slotSize;
                c.y = (Global.scrHeight >> 1) - 2 * (slotSize + 4) + i * (slotSize + 4);
            } else {
                c.x = 4;
                c.y = (Global.scrHeight >> 1) - (slotSize + 4) + (i - 4) * (slotSize + 4);
            }
            c.width = slotSize;
            c.height = slotSize;
            slotAreas[i] = c;
        }
    }

    /**
     * Looks up the main hero on each call, so the UI never keeps a HeroPreperty from an earlier
     * map.
     */
    private HeroPreperty hero() {
        return ((Hero) mm.getMainHero()).getHeroPreperty();
    }

    /**
     * NORMAL: the soft keys open the hero menu (left) and the system menu (right). LEFTMENU and
     * RIGHTMENU: the menus' keys.
     */
    public void logic() {
        // BIGMAP and SHOP have their own logic methods, so this switch leaves them alone.
        switch (mm.state) {
            case MapManager.NORMAL:
                // The tutorial opening takes this tick ahead of any key press.
                if (isAutoTeachItem && !isOverTeachItem) {
                    // the item tutorial (started by HeroPreperty.addItem, which gave item 0 with
                    // the first pick-up) opens the backpack once and is then over
                    isOverTeachItem = true;
                    mm.state = MapManager.LEFTMENU;
                    page = PAGE_PACK;
                    focus = 1;
                    // Rebuilds the backpack and mission lists so the page shows items picked up on
                    // the map.
                    resetPage(hero());
                } else if (Global.LeftCmd()) {
                    // Clears the keys before switching, so the press that opened the menu is not
                    // also handled by the menu's logic.
                    Global.resetKeyState();
                    mm.state = MapManager.LEFTMENU;
                    page = PAGE_ATTR;
                    focus = 0;
                    resetPage(hero());
                } else if (Global.Cancel()) {
                    // Opens the system menu at its first entry and list screen each time.
                    Global.resetKeyState();
                    mm.state = MapManager.RIGHTMENU;
                    sysIndex = SYS_BACK;
                    sysSub = SUB_LIST;
                }
                break;
            case MapManager.LEFTMENU:
                // Keys are cleared after every menu tick, so a held or repeated key acts once per
                // press.
                heroMenuLogic();
                Global.resetKeyState();
                break;
            case MapManager.RIGHTMENU:
                systemMenuLogic();
                Global.resetKeyState();
                break;
        }
    }

    /**
     * Runs every map tick: the level-up show and the combo count run out.
     */
    public void logicLevelUp() {
        // Both counters stop at 0; for example addCombo sets comboTime to 30, and after 30 ticks
        // with no further hit combo goes back to 0.
        if (levelUpTime > 0) {
            levelUpTime--;
        }
        if (comboTime > 0) {
            comboTime--;
            if (comboTime == 0) {
                combo = 0;
            }
        }
    }

    /**
     * The big map shows the regions; SOFT_RIGHT goes back to the hero menu it was opened from.
     */
    public void bigMapLogic() {
        // Only SOFT_RIGHT is handled; any other key is dropped by the reset below.
        if (Global.Cancel()) {
            mm.state = MapManager.LEFTMENU;
        }
        Global.resetKeyState();
    }

    /**
     * Opens the shop with the item ids it sells (script command 37, ScFuncLib.enterShop).
     */
    public void enterShop(int[] ids) {
        // Starts on the buy list at its first row.
        shopIds = ids;
        selling = false;
        shopIndex = 0;
        mm.state = MapManager.SHOP;
    }

    /**
     * Left and right switch between buying and selling, up and down pick the item, confirm buys
     * or sells one, SOFT_RIGHT leaves.
     */
    public void shopLogic() {
        // At most one action a tick, in this order: leave, switch list, confirm, then up or down.
        HeroPreperty hp = hero();
        if (Global.Cancel()) {
            mm.state = MapManager.NORMAL;
        } else if (Global.Left() || Global.Right()) {
            // The two lists differ in length, so the row goes back to 0 when switching.
            selling = !selling;
            shopIndex = 0;
        } else if (Global.Confirm()) {
            if (selling) {
                // Null when the row is past the carried items, as with an empty backpack, and then
                // nothing is sold.
                Item item = sellItem(shopIndex);
                if (item != null) {
                    item.sub(1);
                    // The hero gets the item's full listed price for each unit sold.
                    hp.setMoney(hp.getMoney() + EquipItem.datas[item.id].price);
                    // Selling the last unit of the last row shrinks the list: with 3 rows and
                    // shopIndex 2 it becomes 1, and with no rows left it becomes 0.
                    if (shopIndex >= sellSize()) {
                        shopIndex = Math.max(0, sellSize() - 1);
                    }
                }
            } else if (shopIds.length > 0) {
                int id = shopIds[shopIndex];
                // Locked items are refused before money is checked; money equal to the price is
                // enough to buy.
                if (EquipItem.datas[id].isLock != 0) {
                    ScFuncLib.showInfo("该物品未解锁", true);
                } else if (hp.getMoney() < EquipItem.datas[id].price) {
                    ScFuncLib.showInfo("金钱不够", true);
                } else {
                    hp.setMoney(hp.getMoney() - EquipItem.datas[id].price);
                    Global.itemList[id].add(1);
                }
            }
        } else {
            // Up and down wrap within whichever list is shown.
            shopIndex = move(shopIndex, selling ? sellSize() : shopIds.length);
        }
        Global.resetKeyState();
    }

    /**
     * NORMAL draws only the HUD; each menu state draws its own screen.
     */
    public void drawUserInterface(Graphics g) {
        switch (mm.state) {
            case MapManager.NORMAL:
                drawHud(g);
                break;
            case MapManager.LEFTMENU:
                drawHeroMenu(g);
                break;
            case MapManager.RIGHTMENU:
                drawSystemMenu(g);
                break;
            case MapManager.BIGMAP:
                drawBigMap(g);
                break;
            case MapManager.SHOP:
                drawShop(g);
                break;
        }
    }

    /**
     * Restarts the show from the top even if one is still running.
     */
    public void levelUp() {
        levelUpTime = LEVEL_UP_TIME;
    }

    /**
     * Each hit raises the count and restarts the timer logicLevelUp runs down.
     */
    public void addCombo() {
        combo++;
        comboTime = COMBO_TIME;
    }

    /**
     * Called when a map has loaded: builds its little map and marks its region (the mapName entry
     * the map's place name contains) as the current and a visited one.
     */
    public void resetLittleMap() {
        // Only a strictly longer match replaces an earlier one, so between equal lengths the lower
        // index is kept.
        littleMap = mm.map.createSmallMap();
        HeroPreperty hp = hero();
        String place = mm.map.mapPlace;
        if (place != null) {
            int found = -1;
            for (int i = 0; i < hp.mapName.length; i++) {
                // the longest name wins, so "围墙村外" is not taken for "围墙村"
                if (place.indexOf(hp.mapName[i]) >= 0
                        && (found < 0 || hp.mapName[i].length() > hp.mapName[found].length())) {
                    found = i;
                }
            }
            // With no match, or no place name, nowMapIndex keeps the region of the previous map.
            if (found >= 0) {
                hp.nowMapIndex = found;
                hp.mapState[found] = true;
            }
        }
    }

    /**
     * Clears both this reference and the map's own small map image.
     */
    public void clearLittleMap() {
        littleMap = null;
        mm.map.smallMapImg = null;
    }

    /**
     * After this the draw methods would use null fields, so it may run only once the UI is no
     * longer drawn.
     */
    public void clear() {
        imgFont.clear();
        imgFont = null;
        itemIcons = null;
        cdFrame = null;
        panel.clear();
        panel = null;
        selector.clear();
        selector = null;
        shopIds = null;
    }

    // ------------------------------------------------------------------ hero menu (LEFTMENU)

    private void heroMenuLogic() {
        // focus picks the level being handled: 0 the page tabs, 2 the quick slot chooser, 1 the
        // rows of the page.
        HeroPreperty hp = hero();
        if (focus == 0) {
            if (Global.Left()) {
                // Adding PAGES.length - 1 keeps the value non-negative, so page 0 wraps to page 5.
                page = (page + PAGES.length - 1) % PAGES.length;
                resetPage(hp);
            } else if (Global.Right()) {
                page = (page + 1) % PAGES.length;
                resetPage(hp);
            } else if (Global.Confirm() || Global.Down()) {
                // The map page leaves for BIGMAP, and the attribute page has no rows, so focus
                // stays on the tabs for it.
                if (page == PAGE_MAP) {
                    mm.state = MapManager.BIGMAP;
                } else if (page != PAGE_ATTR) {
                    focus = 1;
                }
            } else if (Global.Cancel()) {
                mm.state = MapManager.NORMAL;
            }
            return;
        }
        if (focus == 2) {
            // Rebuilt on every tick from the hero's current magics and items.
            int[] ids = quickCandidates(hp, cursor);
            if (Global.Cancel()) {
                focus = 1;
            } else if (Global.Confirm()) {
                // With no candidates, confirm only goes back to the slot list and the slot keeps
                // what it held.
                if (ids.length > 0) {
                    hp.setPlayerQuickItemItem(cursor, ids[choice]);
                }
                focus = 1;
            } else {
                choice = move(choice, ids.length);
            }
            return;
        }
        // Going back to the tabs keeps the page's cursor.
        if (Global.Cancel()) {
            focus = 0;
            return;
        }
        switch (page) {
            case PAGE_PACK:
                // Changing type starts the new list at its first row.
                if (Global.Left()) {
                    packType = (packType + TYPES.length - 1) % TYPES.length;
                    cursor = 0;
                } else if (Global.Right()) {
                    packType = (packType + 1) % TYPES.length;
                    cursor = 0;
                } else if (Global.Confirm()) {
                    // May return null, as for a type with no items, and then confirm does nothing.
                    Item item = hp.getPlayerBackPickItem(packType, cursor);
                    if (item != null) {
                        useItem(hp, item);
                    }
                } else {
                    cursor = move(cursor, hp.getPlayerBackPickSize(packType));
                }
                break;
            case PAGE_QUICK:
                if (Global.Confirm()) {
                    // Opens the candidate list for the slot under the cursor, from its first
                    // entry.
                    focus = 2;
                    choice = 0;
                } else {
                    cursor = move(cursor, KEYS.length);
                }
                break;
            case PAGE_SKILL:
                if (Global.Confirm()) {
                    learnMagic(hp, hp.getPlayerMagic(cursor));
                } else {
                    cursor = move(cursor, MAGIC_SUM);
                }
                break;
            case PAGE_MISSION:
                // Missions can only be browsed; confirm does nothing here.
                cursor = move(cursor, hp.getPlayerMissionSize());
                break;
        }
    }

    /** A page shows from its first row, with the backpack and missions as they are now. */
    private void resetPage(HeroPreperty hp) {
        // Called whenever the hero menu opens or its tab changes, so every page starts fresh.
        cursor = 0;
        packType = 0;
        hp.initPlayerBackPick();
        hp.initPlayerMission();
    }

    /**
     * Equips a weapon, head, body or shoes item (the new one leaves the backpack, the old one goes
     * back into it) or uses an other-type item for its hp and mp.
     */
    private void useItem(HeroPreperty hp, Item item) {
        // A locked item is neither equipped nor used.
        EquipItem.EquipItemBean e = EquipItem.datas[item.id];
        if (e.isLock != 0) {
            ScFuncLib.showInfo("该物品未解锁", true);
            return;
        }
        // For these types the type number is also the equip slot; the old item's return to the
        // backpack is left to setPlayerEquip.
        if (e.type < 4) {
            hp.setPlayerEquip(e.type, item.id);
            item.sub(1);
        } else {
            // An other-type item that gives neither hp nor mp does nothing and is not used up.
            if (e.hp == 0 && e.sp == 0) {
                return;
            }
            hp.setNowHp(hp.getNowHp() + e.hp);
            hp.setNowMp(hp.getNowMp() + e.sp);
            item.sub(1);
        }
        // totals change with the equipment
        hp.setNowHp(hp.getNowHp());
        hp.setNowMp(hp.getNowMp());
        // Rebuilds the list since equipping or using changed it, then pulls the cursor back if its
        // row is gone: using the last unit of the only row leaves cursor 0.
        hp.initPlayerBackPick();
        if (cursor >= hp.getPlayerBackPickSize(packType)) {
            cursor = Math.max(0, hp.getPlayerBackPickSize(packType) - 1);
        }
    }

    /**
     * Learns (level 0) or upgrades a magic for its money, once the hero has its study level.
     */
    private void learnMagic(HeroPreperty hp, PlayerMagic m) {
        // Checks run in this order: top level, then the hero's level, then money, and money is
        // taken only when all three pass.
        if (!m.isCanUpgradeMagic()) {
            ScFuncLib.showInfo("技能已到最高级", true);
        } else if (hp.getLevel() < m.getMagicStudyLevel()) {
            ScFuncLib.showInfo("等级不够", true);
        } else if (hp.getMoney() < m.getMagicSpendMoney()) {
            ScFuncLib.showInfo("金钱不够", true);
        } else {
            hp.setMoney(hp.getMoney() - m.getMagicSpendMoney());
            m.magicLevelUp();
        }
    }

    /**
     * What can go into quick slot: learnt magics that can be set for keys 1, 3, 7 and 9, carried
     * unlocked other-type items that give hp (STAR) or mp (POUND).
     */
    private int[] quickCandidates(HeroPreperty hp, int slot) {
        // Magic indexes for slots below PLAYER_KEY_STAR, item ids for the others; callers read the
        // array by the same slot rule.
        Vector v = new Vector();
        if (slot < HeroPreperty.PLAYER_KEY_STAR) {
            for (int i = 0; i < MAGIC_SUM; i++) {
                PlayerMagic m = hp.getPlayerMagic(i);
                if (m.getMagicLevel() > 0 && m.isCanSetMagic()) {
                    v.addElement(new Integer(i));
                }
            }
        } else {
            // itemList and EquipItem.datas are read in step, both indexed by item id.
            for (int i = 0; i < Global.itemList.length; i++) {
                EquipItem.EquipItemBean e = EquipItem.datas[i];
                if (Global.itemList[i].getValue() > 0 && e.type == 4 && e.isLock == 0
                        && (slot == HeroPreperty.PLAYER_KEY_STAR ? e.hp > 0 : e.sp > 0)) {
                    v.addElement(new Integer(i));
                }
            }
        }
        int[] ids = new int[v.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Integer) v.elementAt(i)).intValue();
        }
        return ids;
    }

    private void drawHeroMenu(Graphics g) {
        HeroPreperty hp = hero();
        // The box leaves 16 pixels each side and 8 top and bottom.
        int x = 16;
        int y = 8;
        int w = Global.scrWidth - 32;
        int h = Global.scrHeight - 16;
        Painter.drawBox(g, x, y, w, h);
        int tabW = 70;
        // Tabs are centred in the box: with a 640-pixel screen w is 608, six tabs take 420, and
        // tabX is 16 + 94 = 110.
        int tabX = x + (w - PAGES.length * tabW) / 2;
        for (int i = 0; i < PAGES.length; i++) {
            if (i == page) {
                // The tab is bright while the tabs have focus and dim while a page has it.
                g.setColor(focus == 0 ? COLOR_SEL : COLOR_SEL_DIM);
                g.fillRect(tabX + i * tabW + 2, y + 8, tabW - 4, 24);
            }
            imgFont.drawString(g, PAGES[i], tabX + i * tabW + (tabW >> 1), y + 20, ImageFont.WORD, 3);
        }
        // Content starts at the tabs' left edge; rightW takes the left inset off twice so the
        // right column ends as far from the box edge: with cx 110, rightX is 346 and rightW is 608
        // - 236 - 188 = 184.
        int cx = tabX;
        int cy = y + 40;
        int rightX = cx + 236;
        int rightW = w - 236 - (cx - x) * 2;
        switch (page) {
            case PAGE_ATTR: {
                // Labels and values are parallel arrays, one row each, 30 pixels apart.
                String[] labels = {"等级", "生命", "怒气", "经验", "低攻击", "高攻击", "防御", "暴击"};
                String[] values = {
                        String.valueOf(hp.getLevel()),
                        hp.getNowHp() + "/" + hp.getTotalHp(),
                        hp.getNowMp() + "/" + hp.getTotalMp(),
                        hp.getNowExp() + "/" + hp.getTotalExp(),
                        String.valueOf(hp.getLowAtt()),
                        String.valueOf(hp.getHighAtt()),
                        String.valueOf(hp.getDef()),
                        String.valueOf(hp.getSAtt())};
                for (int i = 0; i < labels.length; i++) {
                    int ry = cy + 20 + i * 30;
                    // The last argument is a MIDP Graphics anchor: 6 is LEFT with VCENTER, 10
                    // RIGHT with VCENTER, 3 HCENTER with VCENTER and 20 TOP with LEFT.
                    imgFont.drawString(g, labels[i], cx + 40, ry, ImageFont.WORD, 6);
                    imgFont.drawString(g, values[i], cx + 160, ry, ImageFont.STRING, 6);
                }
                break;
            }
            case PAGE_PACK:
                // The list stops 8 pixels above the box's bottom edge.
                drawPack(g, hp, cx, cy, rightX, rightW, y + h - 8);
                break;
            case PAGE_QUICK:
                drawQuick(g, hp, cx, cy, rightX);
                break;
            case PAGE_SKILL:
                drawSkills(g, hp, cx, cy, rightX, rightW);
                break;
            case PAGE_MISSION:
                drawMissions(g, hp, cx, cy, rightX, rightW, y + h - 8);
                break;
        }
    }

    private void drawPack(Graphics g, HeroPreperty hp, int cx, int cy, int rightX, int rightW, int bottom) {
        int typeW = 80;
        for (int i = 0; i < TYPES.length; i++) {
            if (i == packType) {
                g.setColor(COLOR_SEL_DIM);
                g.fillRect(cx + i * typeW + 4, cy + 2, typeW - 8, 22);
            }
            imgFont.drawString(g, TYPES[i], cx + i * typeW + (typeW >> 1), cy + 13, ImageFont.WORD, 3);
        }
        int ly = cy + 30;
        // Only the four equip types have an equipped item line; the other type's list starts just
        // the same.
        if (packType < 4) {
            imgFont.drawString(g, "装备", cx + 8, ly + 11, ImageFont.WORD, 6);
            int equip = hp.getPlayerEquip(packType);
            // A negative value means nothing is equipped in that slot.
            if (equip >= 0) {
                drawIcon(g, EquipItem.datas[equip].iconIndex, cx + 44, ly + 11 - (iiSize >> 1));
                // The name is placed so its text is centred on the same line as the icon.
                Painter.drawItemNameString(g, Global.itemList[equip].name, cx + 48 + iiSize,
                        ly + 11 - (Global.fontHeight >> 1), Graphics.TOP | Graphics.LEFT, equip);
            } else {
                imgFont.drawString(g, "空", cx + 44, ly + 11, ImageFont.WORD, 6);
            }
        }
        int rowH = iiSize + 6;
        int top = ly + 28;
        int size = hp.getPlayerBackPickSize(packType);
        // firstRow scrolls so the cursor stays on the last visible row: with 6 rows visible and
        // cursor 8, rows 3 to 8 are shown.
        int visible = (bottom - top) / rowH;
        int first = firstRow(cursor, visible);
        for (int i = first; i < size && i < first + visible; i++) {
            Item item = hp.getPlayerBackPickItem(packType, i);
            int ry = top + (i - first) * rowH;
            // The row is lit only while the page has focus, not while the tabs do.
            drawItemRow(g, item.id, focus == 1 && i == cursor, cx, ry, 220, rowH, "x" + item.getValue());
        }
        // Null for an empty type, and then no details are drawn.
        Item sel = hp.getPlayerBackPickItem(packType, cursor);
        if (sel != null) {
            drawItemInfo(g, sel.id, rightX, top, rightW);
        }
    }

    private void drawQuick(Graphics g, HeroPreperty hp, int cx, int cy, int rightX) {
        int rowH = iiSize + 10;
        for (int i = 0; i < KEYS.length; i++) {
            int ry = cy + 4 + i * rowH;
            // The slot row is bright while choosing a slot and dim while its content is being
            // chosen.
            if (focus > 0 && i == cursor) {
                g.setColor(focus == 1 ? COLOR_SEL : COLOR_SEL_DIM);
                g.fillRect(cx, ry, 220, rowH - 2);
            }
            imgFont.drawString(g, KEYS[i], cx + 12, ry + (rowH >> 1), ImageFont.WHITE_MID_NUM, 3);
            int id = hp.getPlayerQuickItemItem(i);
            // -1 marks an empty slot.
            if (id == -1) {
                imgFont.drawString(g, "空", cx + 30, ry + (rowH >> 1), ImageFont.WORD, 6);
            } else if (i < HeroPreperty.PLAYER_KEY_STAR) {
                drawIcon(g, hp.getPlayerMagic(id).getSIconIndex(), cx + 30, ry + 4);
                Painter.drawString(g, Magic.datas[id].name, cx + 36 + iiSize,
                        ry + ((rowH - Global.fontHeight) >> 1), Graphics.TOP | Graphics.LEFT, 0, 0xffffff);
            } else {
                drawIcon(g, EquipItem.datas[id].iconIndex, cx + 30, ry + 4);
                Painter.drawItemNameString(g, Global.itemList[id].name + " x" + Global.itemList[id].getValue(),
                        cx + 36 + iiSize, ry + ((rowH - Global.fontHeight) >> 1), Graphics.TOP | Graphics.LEFT, id);
            }
        }
        if (focus == 2) {
            // The candidates fill the right column, at most six rows, scrolled to keep choice
            // visible.
            int[] ids = quickCandidates(hp, cursor);
            if (ids.length == 0) {
                imgFont.drawString(g, "空", rightX, cy + 4 + (rowH >> 1), ImageFont.WORD, 6);
            }
            int visible = KEYS.length;
            int first = firstRow(choice, visible);
            for (int i = first; i < ids.length && i < first + visible; i++) {
                int ry = cy + 4 + (i - first) * rowH;
                if (i == choice) {
                    g.setColor(COLOR_SEL);
                    g.fillRect(rightX, ry, 180, rowH - 2);
                }
                // The slot under the cursor decides whether the ids are magic indexes or item ids,
                // as in quickCandidates.
                if (cursor < HeroPreperty.PLAYER_KEY_STAR) {
                    drawIcon(g, hp.getPlayerMagic(ids[i]).getSIconIndex(), rightX + 4, ry + 4);
                    Painter.drawString(g, Magic.datas[ids[i]].name, rightX + 10 + iiSize,
                            ry + ((rowH - Global.fontHeight) >> 1), Graphics.TOP | Graphics.LEFT, 0, 0xffffff);
                } else {
                    drawItemRow(g, ids[i], false, rightX, ry, 180, rowH, "x" + Global.itemList[ids[i]].getValue());
                }
            }
        }
    }

    private void drawSkills(Graphics g, HeroPreperty hp, int cx, int cy, int rightX, int rightW) {
        int rowH = iiSize + 6;
        // Unlearnt magics (level 0) have grey names; each row ends with level over maximum level.
        for (int i = 0; i < MAGIC_SUM; i++) {
            PlayerMagic m = hp.getPlayerMagic(i);
            int ry = cy + 4 + i * rowH;
            if (focus == 1 && i == cursor) {
                g.setColor(COLOR_SEL);
                g.fillRect(cx, ry, 220, rowH - 2);
            }
            drawIcon(g, m.getSIconIndex(), cx + 4, ry + 2);
            Painter.drawString(g, Magic.datas[i].name, cx + 10 + iiSize,
                    ry + ((rowH - Global.fontHeight) >> 1), Graphics.TOP | Graphics.LEFT, 0,
                    m.getMagicLevel() > 0 ? 0xffffff : 0x909090);
            imgFont.drawString(g, m.getMagicLevel() + "/" + Magic.datas[i].maxLevel, cx + 214,
                    ry + (rowH >> 1), ImageFont.STRING, 10);
        }
        // The right column shows the magic under the cursor even while the tabs have focus.
        PlayerMagic m = hp.getPlayerMagic(cursor);
        int ry = cy + 4;
        // The description is wrapped to the right column's width, one font line per part.
        String[] lines = Tool.cutString(Global.font, m.getMagicDescription(), rightW);
        for (int i = 0; i < lines.length; i++) {
            imgFont.drawString(g, lines[i], rightX, ry, ImageFont.STRING, 20);
            ry += Global.fontHeight;
        }
        ry += 16;
        imgFont.drawString(g, "等级", rightX, ry, ImageFont.WORD, 6);
        imgFont.drawString(g, String.valueOf(m.getMagicStudyLevel()), rightX + 40, ry, ImageFont.STRING, 6);
        ry += 24;
        imgFont.drawString(g, "金钱", rightX, ry, ImageFont.WORD, 6);
        imgFont.drawString(g, m.getMagicSpendMoney() + "/" + hp.getMoney(), rightX + 40, ry, ImageFont.STRING, 6);
        // The learn or upgrade label appears only while the magic can still go up, and shows the
        // learn word at level 0.
        if (m.isCanUpgradeMagic()) {
            ry += 24;
            imgFont.drawString(g, m.getMagicLevel() == 0 ? "习得" : "升级", rightX, ry, ImageFont.WORD, 6);
        }
    }

    private void drawMissions(Graphics g, HeroPreperty hp, int cx, int cy, int rightX, int rightW, int bottom) {
        int rowH = 26;
        int size = hp.getPlayerMissionSize();
        // With no missions only the empty mark is drawn, and no description is looked up.
        if (size == 0) {
            imgFont.drawString(g, "空", cx + 8, cy + (rowH >> 1), ImageFont.WORD, 6);
            return;
        }
        // Rows start at cy itself, unlike the other pages, so the count is taken from cy.
        int visible = (bottom - cy) / rowH;
        int first = firstRow(cursor, visible);
        for (int i = first; i < size && i < first + visible; i++) {
            int ry = cy + (i - first) * rowH;
            if (focus == 1 && i == cursor) {
                g.setColor(COLOR_SEL);
                g.fillRect(cx, ry, 220, rowH - 2);
            }
            imgFont.drawString(g, hp.getPlayerMissionName(i), cx + 6, ry + (rowH >> 1), ImageFont.WORD, 6);
            imgFont.drawString(g, hp.getPlayerMissionState(i), cx + 214, ry + (rowH >> 1), ImageFont.WORD, 10);
        }
        // Details belong to the mission under the cursor.
        String[] lines = Tool.cutString(Global.font, hp.getPlayerMissionDescript(cursor), rightW);
        for (int i = 0; i < lines.length; i++) {
            imgFont.drawString(g, lines[i], rightX, cy + 4 + i * Global.fontHeight, ImageFont.STRING, 20);
        }
    }

    /** An item row: icon, coloured name and a note (count or price) at the right end. */
    private void drawItemRow(Graphics g, int id, boolean selected, int x, int y, int w, int h, String note) {
        // The icon and name are centred in the row height, and the note is right-aligned 6 pixels
        // in from the row's end.
        if (selected) {
            g.setColor(COLOR_SEL);
            g.fillRect(x, y, w, h - 2);
        }
        drawIcon(g, EquipItem.datas[id].iconIndex, x + 4, y + ((h - iiSize) >> 1));
        Painter.drawItemNameString(g, Global.itemList[id].name, x + 10 + iiSize, y + ((h - Global.fontHeight) >> 1),
                Graphics.TOP | Graphics.LEFT, id);
        imgFont.drawString(g, note, x + w - 6, y + (h >> 1), ImageFont.STRING, 10);
    }

    /** Description, price and lock of an item. */
    private void drawItemInfo(Graphics g, int id, int x, int y, int w) {
        EquipItem.EquipItemBean e = EquipItem.datas[id];
        // The description is wrapped to w; the price line sits 16 pixels below it and the lock
        // note 24 pixels below the price.
        String[] lines = Tool.cutString(Global.font, e.description, w);
        for (int i = 0; i < lines.length; i++) {
            imgFont.drawString(g, lines[i], x, y, ImageFont.STRING, 20);
            y += Global.fontHeight;
        }
        y += 16;
        imgFont.drawString(g, "价格", x, y, ImageFont.WORD, 6);
        imgFont.drawString(g, String.valueOf(e.price), x + 40, y, ImageFont.STRING, 6);
        if (e.isLock != 0) {
            imgFont.drawString(g, "未解锁", x, y + 24, ImageFont.WORD, 6);
        }
    }

    // ------------------------------------------------------------------ system menu (RIGHTMENU)

    private void systemMenuLogic() {
        // Each sub-screen handles its own keys, and SOFT_RIGHT always goes back one screen.
        switch (sysSub) {
            case SUB_LIST:
                if (Global.Cancel()) {
                    mm.state = MapManager.NORMAL;
                } else if (Global.Confirm()) {
                    switch (sysIndex) {
                        case SYS_BACK:
                            mm.state = MapManager.NORMAL;
                            break;
                        case SYS_SAVE:
                        case SYS_LOAD:
                            // Save and load share the slot screen; saving tells which one confirm
                            // does.
                            saving = sysIndex == SYS_SAVE;
                            slotIndex = 0;
                            sysSub = SUB_SLOT;
                            break;
                        case SYS_SOUND:
                            // The sound screen opens on the current setting.
                            soundIndex = Global.enableSound ? 0 : 1;
                            sysSub = SUB_SOUND;
                            break;
                        case SYS_HELP:
                            helpPage = 0;
                            sysSub = SUB_HELP;
                            break;
                        case SYS_EXIT:
                            sysSub = SUB_EXIT;
                            break;
                    }
                } else {
                    sysIndex = move(sysIndex, SYS_ITEMS.length);
                }
                break;
            case SUB_SLOT:
                // Slot moves stop at the ends instead of wrapping.
                if (Global.Left() || Global.Up()) {
                    if (slotIndex > 0) {
                        slotIndex--;
                    }
                } else if (Global.Right() || Global.Down()) {
                    if (slotIndex < Global.maxRMSLoc - 1) {
                        slotIndex++;
                    }
                } else if (Global.Confirm()) {
                    if (saving) {
                        // A used slot asks before being overwritten; an empty one is saved at once
                        // and the slot screen stays open.
                        if (Global.rmsExists[slotIndex]) {
                            sysSub = SUB_OVERWRITE;
                        } else {
                            ScFuncLib.saveGame(mm.game, slotIndex);
                        }
                    } else if (Global.rmsExists[slotIndex]) {
                        // the map reloads with this MapManager still current, so this ui stays
                        mm.state = MapManager.NORMAL;
                        sysSub = SUB_LIST;
                        ScFuncLib.loadGame(mm.game, slotIndex);
                        CatAdListener.couldShowAd = false;
                    } else {
                        ScFuncLib.showInfo("该档位没有存档！", true);
                    }
                } else if (Global.Cancel()) {
                    sysSub = SUB_LIST;
                }
                break;
            case SUB_OVERWRITE:
                if (Global.Confirm()) {
                    // After overwriting, the slot screen is shown again so its date and time can
                    // be seen.
                    ScFuncLib.saveGame(mm.game, slotIndex);
                    sysSub = SUB_SLOT;
                } else if (Global.Cancel()) {
                    sysSub = SUB_SLOT;
                }
                break;
            case SUB_SOUND:
                if (Global.Up() || Global.Down()) {
                    // Two options, so up or down toggles between 0 and 1.
                    soundIndex = 1 - soundIndex;
                } else if (Global.Confirm()) {
                    // The setting changes only on confirm, and sound is then started or stopped to
                    // match.
                    Global.enableSound = soundIndex == 0;
                    if (Global.enableSound) {
                        mm.game.playSound();
                    } else {
                        mm.game.stopSound();
                    }
                    sysSub = SUB_LIST;
                } else if (Global.Cancel()) {
                    sysSub = SUB_LIST;
                }
                break;
            case SUB_HELP:
                if (Global.Up() || Global.Left()) {
                    if (helpPage > 0) {
                        helpPage--;
                    }
                } else if (Global.Down() || Global.Right()) {
                    // Pages are bounded by the cover's page count.
                    if (helpPage < CoverManager.pageSum - 1) {
                        helpPage++;
                    }
                } else if (Global.Confirm() || Global.Cancel()) {
                    sysSub = SUB_LIST;
                }
                break;
            case SUB_EXIT:
                if (Global.Confirm()) {
                    // quits the program, as the cover's exit does
                    mm.game.stop();
                } else if (Global.Cancel()) {
                    sysSub = SUB_LIST;
                }
                break;
        }
    }

    private void drawSystemMenu(Graphics g) {
        switch (sysSub) {
            case SUB_LIST: {
                int w = 180;
                // A 48-pixel header plus 30 pixels an entry: six entries make the box 228 pixels
                // high.
                int h = 48 + SYS_ITEMS.length * 30;
                int x = (Global.scrWidth - w) >> 1;
                int y = (Global.scrHeight - h) >> 1;
                Painter.drawBox(g, x, y, w, h);
                imgFont.drawString(g, "系统菜单", Global.scrWidth >> 1, y + 22, ImageFont.WORD, 3);
                for (int i = 0; i < SYS_ITEMS.length; i++) {
                    // Rows start 54 pixels below the top; the 24-pixel highlight is centred on the
                    // row's y.
                    int ry = y + 54 + i * 30;
                    if (i == sysIndex) {
                        g.setColor(COLOR_SEL);
                        g.fillRect(x + 20, ry - 12, w - 40, 24);
                    }
                    String s = SYS_ITEMS[i];
                    if (i == SYS_SOUND) {
                        // The sound entry shows its current state in place of its label.
                        s = Global.enableSound ? "音乐开" : "音乐关";
                    }
                    imgFont.drawString(g, s, Global.scrWidth >> 1, ry, ImageFont.WORD, 3);
                }
                break;
            }
            case SUB_SLOT:
                drawSlots(g);
                break;
            case SUB_OVERWRITE:
                drawSlots(g);
                drawQuestion(g, "是否覆盖");
                break;
            case SUB_SOUND: {
                // the cover's sound panel
                panel.playAction(ACT_MUSIC_PANEL, -1);
                selector.playAction(ACT_MUSIC_CURSOR, -1);
                panel.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
                // The panel frame's collision areas serve as layout boxes, relative to the panel
                // drawn at the screen centre, so ca.x + (scrWidth + ca.width) / 2 is the box's
                // centre: on a 640-pixel screen a box at x -50 and 100 wide is centred at 320.
                CollisionArea ca = panel.getCurrFrame().getCollisionArea(0);
                if (ca != null) {
                    imgFont.drawString(g, "音乐", ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.WORD, 3);
                }
                // Areas 1 and 2 are the on and off options; the cursor is drawn only behind the
                // chosen one.
                for (int i = 0; i < 2; i++) {
                    ca = panel.getCurrFrame().getCollisionArea(i + 1);
                    if (ca != null) {
                        if (soundIndex == i) {
                            selector.paint(g, ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1));
                        }
                        imgFont.drawString(g, i == 0 ? "音乐开" : "音乐关", ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.WORD, 3);
                    }
                }
                break;
            }
            case SUB_HELP: {
                // the cover's help text, paged as the cover pages it
                g.setColor(0);
                g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
                imgFont.drawString(g, "帮助", Global.scrWidth >> 1, CoverManager.spacerY, ImageFont.WORD, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Global.font);
                g.setColor(0xffffff);
                // One line is kept for the title: with a 360-pixel screen, spacerY 20 and 20-pixel
                // font, (360 - 40 - 20) / 20 gives 15 lines a page.
                int pageLine = (Global.scrHeight - CoverManager.spacerY * 2 - Global.fontHeight) / Global.fontHeight;
                String[] help = CoverManager.help;
                // Page p shows lines p * pageLine up to the next page's first, each one line below
                // the title.
                for (int i = helpPage * pageLine; i < help.length && i < (helpPage + 1) * pageLine; i++) {
                    g.drawString(help[i], CoverManager.spacerX,
                            CoverManager.spacerY + (i - helpPage * pageLine + 1) * Global.fontHeight,
                            Graphics.LEFT | Graphics.TOP);
                }
                break;
            }
            case SUB_EXIT:
                drawQuestion(g, "是否退出游戏");
                break;
        }
    }

    /** The cover's save slot panel, titled for saving or loading. */
    private void drawSlots(Graphics g) {
        // Area 0 holds the title, areas 1 to 3 the slot names, and areas 4 to 6 each slot's
        // contents.
        panel.playAction(ACT_SLOT_PANEL, -1);
        selector.playAction(ACT_SLOT_SELECTOR, -1);
        panel.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
        CollisionArea ca = panel.getCurrFrame().getCollisionArea(0);
        if (ca != null) {
            imgFont.drawString(g, saving ? "存档" : "读取", ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.WORD, 3);
        }
        String[] names = {"存档一", "存档二", "自动存档"};
        for (int i = 0; i < 3; i++) {
            ca = panel.getCurrFrame().getCollisionArea(i + 1);
            if (ca != null) {
                imgFont.drawString(g, names[i], ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.WORD, 3);
            }
            ca = panel.getCurrFrame().getCollisionArea(i + 4);
            if (ca != null) {
                if (i == slotIndex) {
                    selector.paint(g, ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1));
                }
                // An empty slot shows the empty mark; a used one shows its date centred in the top
                // half of the box and its time in the bottom half.
                if (!Global.rmsExists[i]) {
                    imgFont.drawString(g, "无存档", ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height) >> 1), ImageFont.STRING, 3);
                } else {
                    imgFont.drawString(g, Global.rmsDate[i], ca.x + ((Global.scrWidth + ca.width) >> 1), ca.y + ((Global.scrHeight + ca.height / 2) >> 1), ImageFont.STRING, 3);
                    imgFont.drawString(g, Global.rmsTime[i], ca.x + ((Global.scrWidth + ca.width) >> 1), (ca.y + ca.height / 2) + ((Global.scrHeight + ca.height / 2) >> 1), ImageFont.STRING, 3);
                }
            }
        }
    }

    /** A yes/no box: confirm answers yes, SOFT_RIGHT no. */
    private void drawQuestion(Graphics g, String question) {
        // Only the question and the two answers are drawn; the keys are read in systemMenuLogic.
        int w = 180;
        int h = 76;
        int x = (Global.scrWidth - w) >> 1;
        int y = (Global.scrHeight - h) >> 1;
        Painter.drawBox(g, x, y, w, h);
        imgFont.drawString(g, question, Global.scrWidth >> 1, y + 26, ImageFont.WORD, 3);
        imgFont.drawString(g, "是", x + 24, y + h - 20, ImageFont.WORD, 3);
        imgFont.drawString(g, "否", x + w - 24, y + h - 20, ImageFont.WORD, 3);
    }

    // ------------------------------------------------------------------ big map and shop

    /**
     * The regions of HeroPreperty.mapName: visited ones named, the current one marked.
     */
    private void drawBigMap(Graphics g) {
        HeroPreperty hp = hero();
        int x = 16;
        int y = 8;
        int w = Global.scrWidth - 32;
        int h = Global.scrHeight - 16;
        Painter.drawBox(g, x, y, w, h);
        // Three columns and as many rows as needed: 7 regions take 3 rows.
        int cols = 3;
        int rows = (hp.mapName.length + cols - 1) / cols;
        int cellW = (w - 32) / cols;
        int cellH = (h - 32) / rows;
        for (int i = 0; i < hp.mapName.length; i++) {
            int bx = x + 16 + (i % cols) * cellW;
            int by = y + 16 + (i / cols) * cellH;
            // The current region is filled only if it has also been visited.
            if (i == hp.nowMapIndex && hp.mapState[i]) {
                g.setColor(COLOR_SEL);
                g.fillRect(bx + 4, by + 4, cellW - 8, cellH - 8);
            }
            // Visited cells have a bright outline and their name; unvisited ones only a dark
            // outline.
            g.setColor(hp.mapState[i] ? 0xc8b070 : 0x604020);
            g.drawRect(bx + 4, by + 4, cellW - 9, cellH - 9);
            if (hp.mapState[i]) {
                imgFont.drawString(g, hp.mapName[i], bx + (cellW >> 1), by + (cellH >> 1), ImageFont.WORD, 3);
            }
        }
    }

    private void drawShop(Graphics g) {
        HeroPreperty hp = hero();
        int x = 16;
        int y = 8;
        int w = Global.scrWidth - 32;
        int h = Global.scrHeight - 16;
        Painter.drawBox(g, x, y, w, h);
        imgFont.drawString(g, "商店", Global.scrWidth >> 1, y + 20, ImageFont.WORD, 3);
        int cx = x + 16;
        int cy = y + 36;
        for (int i = 0; i < 2; i++) {
            // The buy tab is lit while buying and the sell tab while selling.
            if ((i == 1) == selling) {
                g.setColor(COLOR_SEL_DIM);
                g.fillRect(cx + i * 80 + 4, cy + 2, 72, 22);
            }
            imgFont.drawString(g, i == 0 ? "购买" : "出售", cx + i * 80 + 40, cy + 13, ImageFont.WORD, 3);
        }
        imgFont.drawString(g, "金钱", cx + 240, cy + 13, ImageFont.WORD, 6);
        imgFont.drawString(g, String.valueOf(hp.getMoney()), cx + 280, cy + 13, ImageFont.STRING, 6);
        int rowH = iiSize + 6;
        int top = cy + 30;
        // The list shown, and so the rows scrolled, depends on which tab is active.
        int size = selling ? sellSize() : shopIds.length;
        int visible = (y + h - 8 - top) / rowH;
        int first = firstRow(shopIndex, visible);
        int selId = -1;
        for (int i = first; i < size && i < first + visible; i++) {
            // i stays below sellSize, so sellItem returns an item here.
            int id = selling ? sellItem(i).id : shopIds[i];
            if (i == shopIndex) {
                selId = id;
            }
            drawItemRow(g, id, i == shopIndex, cx, top + (i - first) * rowH, 220, rowH,
                    selling ? "x" + Global.itemList[id].getValue() : String.valueOf(EquipItem.datas[id].price));
        }
        // selId stays -1 for an empty list, and then no details are drawn.
        if (selId >= 0) {
            drawItemInfo(g, selId, cx + 236, top, w - 236 - 32);
        }
    }

    /** Carried items, in id order: the backpack the shop buys from. */
    private int sellSize() {
        // Counts ids with a count above 0, in the same order sellItem walks them.
        int n = 0;
        for (int i = 0; i < Global.itemList.length; i++) {
            if (Global.itemList[i].getValue() > 0) {
                n++;
            }
        }
        return n;
    }

    private Item sellItem(int index) {
        // Skips ids with no count and returns the index-th carried one, or null when index is not
        // below the count.
        for (int i = 0; i < Global.itemList.length; i++) {
            if (Global.itemList[i].getValue() > 0) {
                if (index == 0) {
                    return Global.itemList[i];
                }
                index--;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ HUD

    private void drawHud(Graphics g) {
        HeroPreperty hp = hero();
        int w = Global.scrWidth;
        int h = Global.scrHeight;

        // level, hp and mp bars, exp and money along the bottom
        imgFont.drawString(g, "等级", 6, h - 22, ImageFont.WORD, 6);
        imgFont.drawString(g, String.valueOf(hp.getLevel()), 36, h - 22, ImageFont.WHITE_BIG_NUM, 6);
        int bx = 66;
        int bw = 150;
        // The hp bar is red and the mp bar blue, each filled by current over total.
        drawBar(g, bx, h - 30, bw, hp.getNowHp(), hp.getTotalHp(), 0xd01010);
        drawBar(g, bx, h - 16, bw, hp.getNowMp(), hp.getTotalMp(), 0x1040e0);
        imgFont.drawString(g, hp.getNowHp() + "/" + hp.getTotalHp(), bx + (bw >> 1), h - 26, ImageFont.WHITE_SMALL_NUM, 3);
        imgFont.drawString(g, hp.getNowMp() + "/" + hp.getTotalMp(), bx + (bw >> 1), h - 12, ImageFont.WHITE_SMALL_NUM, 3);
        imgFont.drawString(g, "经验", bx + bw + 10, h - 26, ImageFont.WORD, 6);
        Painter.drawString(g, hp.getNowExp() + "/" + hp.getTotalExp(), bx + bw + 40,
                h - 26 - (Global.fontHeight >> 1), Graphics.TOP | Graphics.LEFT, 0, 0x00ff00);
        imgFont.drawString(g, "金钱", bx + bw + 10, h - 10, ImageFont.WORD, 6);
        imgFont.drawString(g, String.valueOf(hp.getMoney()), bx + bw + 40, h - 10, ImageFont.WHITE_BIG_NUM, 6);

        // quick slots: magics for keys 1 3 7 9, potions for * and #
        for (int i = 0; i < slotAreas.length; i++) {
            // Each slot gets a black fill and a frame, then its icon and cooldown, with the key
            // label drawn last so it stays on top.
            CollisionArea c = slotAreas[i];
            g.setColor(0);
            g.fillRect(c.x, c.y, c.width, c.height);
            g.setColor(0xc8b070);
            g.drawRect(c.x, c.y, c.width - 1, c.height - 1);
            int id = hp.getPlayerQuickItemItem(i);
            if (i < HeroPreperty.PLAYER_KEY_STAR) {
                if (id != -1) {
                    PlayerMagic m = hp.getPlayerMagic(id);
                    drawIcon(g, m.getSIconIndex(), c.x + 4, c.y + 4);
                    // The magic's cooldown shade is drawn over its icon in this slot's area.
                    m.drawMagicCd(g, cdFrame, c);
                }
            } else {
                if (id != -1) {
                    drawIcon(g, EquipItem.datas[id].iconIndex, c.x + 4, c.y + 4);
                }
                // the potion cooldowns run whatever the slot holds
                (i == HeroPreperty.PLAYER_KEY_STAR ? hp.getPlayerHpCd() : hp.getPlayerSpCd()).drawMagicCd(g, cdFrame, c);
                if (id != -1) {
                    // The count sits at the slot's bottom-right corner.
                    imgFont.drawString(g, String.valueOf(Global.itemList[id].getValue()), c.x + c.width - 2,
                            c.y + c.height - 5, ImageFont.WHITE_SMALL_NUM, 10);
                }
            }
            imgFont.drawString(g, KEYS[i], c.x + 2, c.y + 2, ImageFont.WHITE_MID_NUM, 20);
        }

        // little map, top right, around the hero
        Role hero = mm.getMainHero();
        if (littleMap != null) {
            // zoom is whole image pixels per tile: an image 200 wide for 50 tiles gives 4, and a
            // hero at x 320 with 32-pixel tiles is at 320 * 4 / 32 = 40 on the image.
            int lw = Math.min(LITTLE_W, littleMap.getWidth());
            int lh = Math.min(LITTLE_H, littleMap.getHeight());
            int lx = w - 6 - lw;
            int ly = 6;
            int zoom = littleMap.getWidth() / mm.map.tileXSum;
            int hx = hero.x * zoom / PMap.tileWH;
            int hy = hero.y * zoom / PMap.tileWH;
            // The window centres on the hero but stays inside the image: with hx 40 and a 96-pixel
            // window, 40 - 48 is below 0, so ox is 0.
            int ox = Math.max(0, Math.min(littleMap.getWidth() - lw, hx - (lw >> 1)));
            int oy = Math.max(0, Math.min(littleMap.getHeight() - lh, hy - (lh >> 1)));
            g.setColor(0);
            g.fillRect(lx, ly, lw, lh);
            // The clip keeps the scrolled image inside the window and is then set back to the
            // whole screen.
            g.setClip(lx, ly, lw, lh);
            g.drawImage(littleMap, lx - ox, ly - oy, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xff0000);
            // A 3-by-3 red dot centred on the hero's spot.
            g.fillRect(lx + hx - ox - 1, ly + hy - oy - 1, 3, 3);
            g.setClip(0, 0, w, h);
            g.setColor(0xc8b070);
            g.drawRect(lx - 1, ly - 1, lw + 1, lh + 1);
        }

        // combo count
        if (combo > 1) {
            // The number is centred at mid-screen, so the label starts 4 pixels past its right
            // edge, half the returned width from the centre.
            int width = imgFont.drawString(g, String.valueOf(combo), w >> 1, 40, ImageFont.RED_BIG_NUM, 3);
            Painter.drawString(g, "连击", (w >> 1) + (width >> 1) + 4, 40 - (Global.fontHeight >> 1),
                    Graphics.TOP | Graphics.LEFT, 0, 0xffd040);
        }

        // level-up show: rises above the hero
        if (levelUpTime > 0) {
            // World position minus the view gives screen position; the text starts 60 pixels above
            // the hero and rises 2 pixels a tick, reaching 98 above when levelUpTime is 1.
            imgFont.drawString(g, "升级", hero.x - mm.map.viewX,
                    hero.y - mm.map.viewY - 60 - (LEVEL_UP_TIME - levelUpTime) * 2, ImageFont.WORD, 3);
        }
    }

    private void drawBar(Graphics g, int x, int y, int w, int now, int total, int color) {
        g.setColor(0);
        g.fillRect(x, y, w, 8);
        // now is clamped to 0 through total before scaling: with w 150, now 30 and total 120 the
        // fill is 37 pixels, and total 0 leaves the bar empty.
        int fill = total > 0 ? w * Math.max(0, Math.min(now, total)) / total : 0;
        g.setColor(color);
        g.fillRect(x, y, fill, 8);
        g.setColor(0xc8b070);
        // The frame is drawn one pixel outside the bar.
        g.drawRect(x - 1, y - 1, w + 1, 9);
    }

    /** Icon index of itemIcons (7 a row), top-left at x, y. */
    private void drawIcon(Graphics g, int index, int x, int y) {
        // Clips to one cell and shifts the whole sheet so that cell lands on x, y: index 9 is
        // column 2, row 1. The clip is set back to the whole screen, so an outer clip of the
        // caller is lost.
        g.setClip(x, y, iiSize, iiSize);
        g.drawImage(itemIcons, x - (index % 7) * iiSize, y - (index / 7) * iiSize, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
    }

    /**
     * Wraps at both ends: with size 5, Up from 0 gives 4 and Down from 4 gives 0. An index already
     * past a shrunk list also goes to 0, and an empty list always gives 0.
     */
    private int move(int index, int size) {
        if (size <= 0) {
            return 0;
        }
        if (Global.Up()) {
            index--;
        } else if (Global.Down()) {
            index++;
        }
        if (index < 0) {
            index = size - 1;
        } else if (index >= size) {
            index = 0;
        }
        return index;
    }

    /**
     * Keeps index on the last visible row once it passes the first page: with 6 visible, index 4
     * gives 0 and index 8 gives 3.
     */
    private int firstRow(int index, int visible) {
        return index < visible ? 0 : index - visible + 1;
    }
}
