/*
 * Writes game state to a numbered storage slot and reads it back. saveGame appends the fields in a
 * fixed order, and loadGame must read them in exactly that order, because the record has no field
 * markers. Fixed game data is written first: the save time, items, money, mission states, script
 * constants and box states. After that, each Saveable registered in needStore appends and later
 * reads its own data. Both methods walk needStore in the same order.
 */
package framework.storage;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.beans.Item;
import framework.beans.Mission;
import framework.map.MapManager;
import framework.script.bean.Calcable;
import framework.script.bean.Const;
import framework.user.player.Hero;
import framework.util.CatLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

public class SaveManager{
	public SimpleGame main;
	/**
	 * Each subsystem must be registered in the same order before a load as before the save,
	 * because every sub.load continues the stream where the previous one stopped.
	 */
	public Vector needStore = new Vector();
	public SaveManager(SimpleGame main) {
		this.main = main;
	}
	
	/**
	 * Record layout: date, time, item count, then id and value pairs, money, one int per mission,
	 * constant count, then name and value pairs, one boolean per box, then each needStore entry.
	 */
	public void saveGame(int location) {
		DataBase dataBase = new DataBase(Global.rmsRoot + location);
		
		String date = getDate();
		dataBase.putUTF(date);
		String time = getTime();
		dataBase.putUTF(time);
		
		dataBase.putInt(Global.itemList.length);
		for (int i = 0; i < Global.itemList.length; i++) {
			Item item = Global.itemList[i];
			dataBase.putInt(item.id);
			dataBase.putInt(item.getValue());
		}
		dataBase.putInt(((Hero) MapManager.instance.getMainHero()).getHeroPreperty().getMoney());
		if (Sys.ENABLE_LOG) {
			System.out.println("put money" +
					((Hero) MapManager.instance.getMainHero()).getHeroPreperty().getMoney());
		}
		// Missions and boxes carry no count, so loading relies on Global.missions and
		// Global.boxList having the same lengths as at save time.
		for (int i = 0; i < Global.missions.length; i++) {
			Mission m = Global.missions[i];
			dataBase.putInt(m.state); 
		}
		int size = Global.sconst.size();
		if (Sys.ENABLE_LOG) {
			System.out.println("saved const = " + size);
		}
		dataBase.putInt(size);
		Enumeration enums = Global.sconst.elements();
		while (enums.hasMoreElements()) {
			Const c = (Const) enums.nextElement();
			dataBase.putUTF(c.name);
			// Goes through getValue, so constants named after system variables store the hero's
			// live money or experience.
			dataBase.putInt(c.getValue());
		}
		for (int i = 0; i < Global.boxList.length; i++) {
			dataBase.putBool(Global.boxList[i].isOpen);
		}
		
		for (int i = 0; i < needStore.size(); i++) {
			Saveable sub = (Saveable) needStore.elementAt(i);
			sub.save(dataBase);
		}
		// The slot's existence flag, date and time in Global are set only after storeRec returns.
		dataBase.storeRec();
		Global.rmsExists[location] = true;
		Global.rmsDate[location] = date;
		Global.rmsTime[location] = time;
	}
	
	/** Returns the current date (GMT+8) as "yyyy.m.d.". */
	private String getDate( ) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		// Calendar.MONTH counts from 0, hence the +1.
		return new StringBuilder(String.valueOf(c.get(Calendar.YEAR))).append(".").append(
				c.get(Calendar.MONTH) + 1).append(".").append(c.get(Calendar.DAY_OF_MONTH)).append(".").toString();
	}
	
	/** Returns the current time (GMT+8) as "h:mm" on a 12 hour clock. */
	private String getTime( ) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		int minute = c.get(Calendar.MINUTE);
		String sep = ":";
		// Pads single-digit minutes: hour 3 and minute 5 give "3:05"; Calendar.HOUR runs 0 to 11,
		// so noon shows as 0.
		if (minute < 10) {
			sep += 0;
		}
		return new StringBuilder(String.valueOf(c.get(Calendar.HOUR))).append(sep).append(minute).toString(); 
	}
	
	public void loadGame(int location) {
		DataBase dataBase = new DataBase(Global.rmsRoot + location);
		DataInputStream din = new DataInputStream(new ByteArrayInputStream(dataBase.getRec()));
			try {
				// Settings are reset before any field is applied; date and time are read only to
				// move past them.
				main.mm.resetSettings();
				String date = din.readUTF();
				String time = din.readUTF();
				int size = din.readInt();
				for (int i = 0; i < size; i++) {
					int id = din.readInt();
					// Saved ids index itemList directly.
					Item item = Global.itemList[id];
					item.setValue(din.readInt());
				}
				((Hero) MapManager.instance.getMainHero()).getHeroPreperty().setMoney(din.readInt());
				for (int i = 0; i < Global.missions.length; i++) {
					Mission m = Global.missions[i];
					m.state = din.readInt();
				}
				size = din.readInt();
				// Constants are rebuilt as new Const objects; the constructor only stores the
				// value, so the hero's money is taken from the separate money field read earlier.
				Global.sconst.clear();
				for (int i = 0; i < size; i++) {
					 String name = din.readUTF();
					 int value = din.readInt();
					 Calcable c = new Const(name, value);
					 Global.sconst.put(name, c);
				}
				for (int i = 0; i < Global.boxList.length; i++) {
					// every box state is saved, so it must be read even when it is not applied
					boolean open = din.readBoolean();
					if (!Global.boxList[i].repeatable) {
						Global.boxList[i].setBoxState(open);
					}
				}
				
				for (int i = 0; i < needStore.size(); i++) {
					Saveable sub = (Saveable) needStore.elementAt(i);
					sub.load(din);
				}
				din.close();
			} catch (IOException e) {
				CatLog.printError(e);
			}
	}

}
