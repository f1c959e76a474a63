package framework;

import framework.beans.Box;
import framework.beans.EnemyTemplate;
import framework.beans.Item;
import framework.beans.Mission;
import framework.beans.MissionAdd;
import framework.beans.Npc;
import framework.notifier.Notify;
import framework.storage.DataBase;
import framework.user.item.EquipItem;
import framework.user.magic.Magic;
import framework.user.player.EnemyProperty;
import framework.user.player.Hero;
import framework.user.player.HeroData;
import framework.util.CatLog;
import framework.util.Tool;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public class Global {

	//sound

	public static boolean enableSound = false;

	//notify
	public static Vector notify = new Vector();

	//show notify  
	public static int notifyTime = 2000;
	/**
	 * State of the notification on screen; notifyTime is the display length compared against
	 * notifyStartTime.
	 */
	public static boolean notifing = false;
	public static long notifyStartTime;
	public static Notify currNotify;

	public static Hashtable sconst = new Hashtable();

	//data

	public static Box[] boxList;
	public static Item[] itemList;

	public static Mission[] missions;
	public static EnemyTemplate[] enemys;

	public static Npc[] npcList;

	public static Vector bosses = new Vector(1, 1);

	public static Hero walkHero;

	//storage
	public static String rmsRoot = "rpg_zpxds";
	public static String smsRmsRoot = "rpg_sms";
	/**
	 * maxRMSLoc sizes the three slot arrays; loadBin fills them for slots 0 to 2, from stores
	 * named rmsRoot plus the index, e.g. "rpg_zpxds0".
	 */
	public static int maxRMSLoc = 3;
	public static boolean[] rmsExists = new boolean[maxRMSLoc];
	public static String[] rmsDate = new String[maxRMSLoc];
	public static String[] rmsTime = new String[maxRMSLoc];

	public static boolean copyrightPayment;

	/**
	 * Each item is built from its array index and one UTF string. EquipItem.load runs only after
	 * itemList is filled. If a read throws, the error is logged, and entries after the failing one
	 * stay null.
	 */
	public static void loadItem() {
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/" + Sys.defItem + ".bin");
			din.readUTF();
			int size = din.readInt();
			itemList = new Item[size];

			for (int i = 0; i < size; i++) {
				itemList[i] = new Item(i, din.readUTF());
			}
			din.close();
			EquipItem.load();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Each template is created with its index and then reads its own fields from the stream, so
	 * the record layout is set by EnemyTemplate.read. EnemyProperty.load follows only on success.
	 */
	public static void loadEnemy() {
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/" + Sys.defEnemy + ".bin");
			din.readUTF();
			int size = din.readInt();
			enemys = new EnemyTemplate[size];

			for (int i = 0; i < size; i++) {
				enemys[i] = new EnemyTemplate(i);
				enemys[i].read(din);
			}
			din.close();
			EnemyProperty.load();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Each npc takes three consecutive UTF strings. Java evaluates constructor arguments left to
	 * right, so they match the file order.
	 */
	public static void loadNpc() {
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/" + Sys.defNpc + ".bin");
			din.readUTF();
			int size = din.readInt();
			npcList = new Npc[size];

			for (int i = 0; i < size; i++) {
				npcList[i] = new Npc(din.readUTF(), din.readUTF(), din.readUTF());
			}
			din.close();
			HeroData.load();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Each mission entry is two ints followed by two UTF strings, read in argument order.
	 * MissionAdd.load runs after the array is complete.
	 */
	public static void loadMission() {
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/" + Sys.defMission + ".bin");
			din.readUTF();
			int size = din.readInt();

			missions = new Mission[size];

			for (int i = 0; i < size; i++) {
				missions[i] = new Mission(din.readInt(), din.readInt(), din.readUTF(),
						din.readUTF());
			}
			din.close();
			MissionAdd.load();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	public static void loadMagic() {
		Magic.load();
	}

	/**
	 * Unlike the other loaders, a failure replaces boxList with an empty array, so later loops
	 * over it see length 0 rather than null or a partly filled array.
	 */
	public static void loadBox() {
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/" + Sys.defBox + ".bin");
			din.readUTF();
			int sum = din.readInt();
			boxList = new Box[sum];
			if (Sys.ENABLE_LOG)
				System.out.println("load box sum " + boxList.length);
			for (int i = 0; i < boxList.length; i++) {
				boxList[i] = new Box(i);
				boxList[i].read(din);
			}
			din.close();
		} catch (Exception e) {
			boxList = new Box[0];
			CatLog.printError(e);
		}
	}

	public static boolean loaded = false;

	/**
	 * The loaded flag is set before any loading, so a second call returns at once even if the
	 * first one failed partway.
	 */
	public static void loadBin() {
		if (loaded)
			return;
		loaded = true;
		Sys.loadSetting();
		loadItem();
		loadMission();
		loadNpc();
		loadEnemy();
		loadMagic();
		loadBox();
		for (int i = 0; i < maxRMSLoc; i++) {
			rmsExists[i] = rmsExists(i, rmsRoot + i);
		}
		try {

			DataBase dataBase = new DataBase("qqsms");
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(dataBase.getRec()));
			copyrightPayment = din.readBoolean();
		} catch (Exception ex) {
			copyrightPayment = false;
		}
	}

	/**
	 * Writes true and then the int 2 into one record. loadBin reads back only the leading boolean.
	 */
	public static void saveCopyrightPayment() {
		DataBase dataBase = new DataBase("qqsms");
		dataBase.putBool(true);
		dataBase.putInt(2);
		dataBase.storeRec();
		copyrightPayment = true;
	}

	/**
	 * Opens the store without creating it, then reads the first two UTF strings of record 1 as the
	 * slot's date and time. On any failure the slot gets the "无记录" placeholder text and an empty
	 * time, and the method returns false.
	 */
	public static boolean rmsExists(int num, String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			byte[] b = rs.getRecord(1);
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
			rmsDate[num] = din.readUTF();
			rmsTime[num] = din.readUTF();
			if (Sys.ENABLE_LOG)
				System.out.println(name + " exists:" + rmsDate[num]);
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			CatLog.printError(e);
			rmsDate[num] = "无记录";
			rmsTime[num] = "";
			return false;
		}
	}

	/**
	 * Integer division truncates: 30 fps gives an interval of 33, and 0 throws
	 * ArithmeticException.
	 */
	public static void setFps(int fps) {
		Sys.INTERVAL = 1000 / fps;
	}

	public static void setFrameDuration(int duration) {
		Sys.INTERVAL = duration;
	}

	//key event

	public static final int ORG_KEY_NUM0 = Canvas.KEY_NUM0;
	public static final int ORG_KEY_NUM1 = Canvas.KEY_NUM1;
	public static final int ORG_KEY_NUM2 = Canvas.KEY_NUM2;
	public static final int ORG_KEY_NUM3 = Canvas.KEY_NUM3;
	public static final int ORG_KEY_NUM4 = Canvas.KEY_NUM4;
	public static final int ORG_KEY_NUM5 = Canvas.KEY_NUM5;
	public static final int ORG_KEY_NUM6 = Canvas.KEY_NUM6;
	public static final int ORG_KEY_NUM7 = Canvas.KEY_NUM7;
	public static final int ORG_KEY_NUM8 = Canvas.KEY_NUM8;
	public static final int ORG_KEY_NUM9 = Canvas.KEY_NUM9;

	/**
	 * Each KEY_NUM constant equals its ORG_ value, so remapping happens in one place if a device
	 * needs different codes.
	 */
	public static final int KEY_NUM0 = ORG_KEY_NUM0;
	public static final int KEY_NUM1 = ORG_KEY_NUM1;
	public static final int KEY_NUM2 = ORG_KEY_NUM2;
	public static final int KEY_NUM3 = ORG_KEY_NUM3;
	public static final int KEY_NUM4 = ORG_KEY_NUM4;
	public static final int KEY_NUM5 = ORG_KEY_NUM5;
	public static final int KEY_NUM6 = ORG_KEY_NUM6;
	public static final int KEY_NUM7 = ORG_KEY_NUM7;
	public static final int KEY_NUM8 = ORG_KEY_NUM8;
	public static final int KEY_NUM9 = ORG_KEY_NUM9;

	/**
	 * Directions and fire use negative codes, so they cannot collide with the positive character
	 * codes of the digit, star and pound keys.
	 */
	public static final int ORG_KEY_UP = -1;
	public static final int ORG_KEY_DOWN = -2;
	public static final int ORG_KEY_LEFT = -3;
	public static final int ORG_KEY_RIGHT = -4;
	public static final int ORG_KEY_FIRE = -5;

	//软键
	public static final int ORG_KEY_CMDLEFT = -6;
	public static final int ORG_KEY_CMDRIGHT = -7;

	public static final int ORG_KEY_STAR = 42;
	public static final int ORG_KEY_POUND = 35;

	public static final int KEY_UP = ORG_KEY_UP;
	public static final int KEY_DOWN = ORG_KEY_DOWN;
	public static final int KEY_LEFT = ORG_KEY_LEFT;
	public static final int KEY_RIGHT = ORG_KEY_RIGHT;
	public static final int KEY_FIRE = ORG_KEY_FIRE;
	/**
	 * ORG_KEY_POUND is 35, so KEY_POUND stays 35. The NUM9 fallback applies only to a non-positive
	 * code, and KEY_STAR with NUM7 works the same way.
	 */
	public static final int KEY_POUND = ORG_KEY_POUND > 0 ? ORG_KEY_POUND : ORG_KEY_NUM9;
	public static final int KEY_STAR = ORG_KEY_STAR > 0 ? ORG_KEY_STAR : ORG_KEY_NUM7;
	public static final int KEY_CMDLEFT = ORG_KEY_CMDLEFT;
	public static final int KEY_CMDRIGHT = ORG_KEY_CMDRIGHT;

	// 标准按键

	public static int standardKey(int _key) {
		switch (_key) {
		case KEY_NUM0:
			_key = ORG_KEY_NUM0;
			break;
		case KEY_NUM1:
			_key = ORG_KEY_NUM1;
			break;
		case KEY_NUM2:
			_key = ORG_KEY_NUM2;
			break;
		case KEY_NUM3:
			_key = ORG_KEY_NUM3;
			break;
		case KEY_NUM4:
			_key = ORG_KEY_NUM4;
			break;
		case KEY_NUM5:
			_key = ORG_KEY_NUM5;
			break;
		case KEY_NUM6:
			_key = ORG_KEY_NUM6;
			break;
		case KEY_NUM7:
			_key = ORG_KEY_NUM7;
			break;
		case KEY_NUM8:
			_key = ORG_KEY_NUM8;
			break;
		case KEY_NUM9:
			_key = ORG_KEY_NUM9;
			break;
		case KEY_UP:
			_key = ORG_KEY_UP;
			break;
		case KEY_DOWN:
			_key = ORG_KEY_DOWN;
			break;
		case KEY_LEFT:
			_key = ORG_KEY_LEFT;
			break;
		case KEY_RIGHT:
			_key = ORG_KEY_RIGHT;
			break;
		case KEY_FIRE:
			_key = ORG_KEY_FIRE;
			break;
		case KEY_POUND:
			_key = ORG_KEY_POUND;
			break;
		case KEY_STAR:
			_key = ORG_KEY_STAR;
			break;
		case KEY_CMDLEFT:
			_key = ORG_KEY_CMDLEFT;
			break;
		case KEY_CMDRIGHT:
			_key = ORG_KEY_CMDRIGHT;
			break;
		default:
			_key = 0;
		}
		return _key;
	}

	//get key event

	public static boolean scaning = false;
	public static int scanKey = 0;
	/**
	 * Holds one key code at a time, with 0 meaning no key; the query methods below compare against
	 * it.
	 */
	public static int keyState; //按键状态

	/**
	 * The direction checks accept both the arrow code and the keypad digit laid out in that
	 * direction: 2 up, 8 down, 4 left, 6 right.
	 */
	public final static boolean Up() {
		return keyState == KEY_UP || keyState == KEY_NUM2;
	}

	public final static boolean Down() {
		return keyState == KEY_DOWN || keyState == KEY_NUM8;
	}

	public final static boolean Left() {
		return keyState == KEY_LEFT || keyState == KEY_NUM4;
	}

	public final static boolean Right() {
		return keyState == KEY_RIGHT || keyState == KEY_NUM6;
	}

	/**
	 * When Sys.AUTO_FIRE is set, this returns true on every call whatever keyState holds.
	 */
	public final static boolean Fire() {
		return Sys.AUTO_FIRE ? true : keyState == KEY_FIRE || keyState == KEY_NUM5;
	}

	/**
	 * Unlike Fire, this also accepts the left soft key and ignores AUTO_FIRE.
	 */
	public final static boolean Confirm() {
		return keyState == KEY_FIRE || keyState == KEY_NUM5 || keyState == KEY_CMDLEFT;
	}

	public final static boolean LeftCmd() {
		return keyState == KEY_CMDLEFT;
	}

	public final static boolean Cancel() {
		return keyState == KEY_CMDRIGHT;
	}

	public final static boolean Star() {
		return keyState == KEY_STAR;
	}

	public final static boolean Pound() {
		return keyState == KEY_POUND;
	}

	public final static boolean Key1() {
		return keyState == KEY_NUM1;
	}

	public final static boolean Key3() {
		return keyState == KEY_NUM3;
	}

	public final static boolean Key7() {
		return keyState == KEY_NUM7;
	}

	public final static boolean Key9() {
		return keyState == KEY_NUM9;
	}

	public final static boolean Key0() {
		return keyState == KEY_NUM0;
	}

	/**
	 * True for any nonzero keyState, including codes that the named checks do not recognise.
	 */
	public static final boolean AnyKey() {
		return keyState != 0;
	}

	/**
	 * Clears the polled key and SimpleGame's pressed flag and held-key list together, so a key
	 * held across a screen change is not seen again on the next frame.
	 */
	public static void resetKeyState() {
		SimpleGame.keyPressed = false;
		SimpleGame.heldKeys.removeAllElements();
		keyState = 0;

	}

	public final static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public final static int fontHeight = font.getHeight();
	/**
	 * Measures a full-width CJK character, so layout code gets the width of one Chinese glyph in
	 * the small font.
	 */
	public final static int fontWidth = font.charWidth('啊');
	public static Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public static Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static int scrWidth = 480;
	public static int scrHeight = 320;
	/**
	 * Computed once at class initialisation (480 / 2 = 240); later changes to scrWidth do not
	 * update it.
	 */
	public static int halfScrW = scrWidth / 2;
	public static int halfScrH = Global.sceneHeight / 2;
	//uiItems;
	public static Vector uiItem = new Vector();
	public static int[] colorArray, colorLoc;
	public static final int PACKAGE_SUM = 24;

	public static int focusMoveX = 0; //移动的xy
	public static int focusMoveY = 0;
	//Talk Script
	public static boolean isStoryScreenActive = false;
	public static int storyX = 0, storyY = 0; //游戏剧情对话盒子的坐标
	public static boolean noneActiveScript = false;

	public static boolean isChoiceActive = false;

	public static String choiceSelect1, choiceSelect2;

	public static boolean isTextBoxActive = false;

	/**
	 * Text box state: the current message lines and the portrait id and side shown beside them.
	 */
	public static int textState = 0;
	public static String[] textMsg;

	public static int textNPCHeadId = 0;
	public static int textNPCHeadLeftOrRight = 0;

	public static int textBoxNPC = 0;

	public static boolean isListBoxActive = false;
	/**
	 * Lines shown while isListBoxActive is set; focusNpc indexes the npc being interacted with.
	 */
	public static String[] listBoxMsg;
	public static int focusNpc = 0;

	/**
	 * Set outside this class.
	 */
	public static int sceneWidth;
	public static int sceneHeight;

}
