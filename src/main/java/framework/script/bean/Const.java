/*
 * A named integer script variable. When the name equals a SysVars.vars entry for money or
 * experience, reads and writes go to the main hero's properties; every other name uses the stored
 * field. The arithmetic methods read through getValue and write back through setValue.
 */
package framework.script.bean;

import framework.map.MapManager;
import framework.script.SysVars;
import framework.user.player.Hero;

public class Const implements Calcable{
	public String name;
	int value;
	public Const(String name, int val) {
		this.name = name;
		this.value = val;
	}
	/**
	 * curMapNo and lv match an entry but only break, so they return the stored field like ordinary
	 * names.
	 */
	public int getValue() {
		for (int i = 0; i < SysVars.vars.length; i++) {
			if (name.equals(SysVars.vars[i])) {
				switch (i) {
				case SysVars.CURR_MAP:
					break;
				case SysVars.MONEY:
					return ((Hero) MapManager.instance.getMainHero()).getHeroPreperty().getMoney();
				case SysVars.LV:
					break;
				case SysVars.EXP:
					return ((Hero) MapManager.instance.getMainHero()).getHeroPreperty().getNowExp();
				}
			}
		}
		return value;
	}
	/**
	 * The field is always updated as well, so toString shows the last value set, even for money.
	 */
	public void setValue(int value) {
		this.value = value;
		for (int i = 0; i < SysVars.vars.length; i++) {
			if (name.equals(SysVars.vars[i])) {
				switch (i) {
				case SysVars.CURR_MAP:
					break;
				case SysVars.MONEY:
					((Hero) MapManager.instance.getMainHero()).getHeroPreperty().setMoney(value);
					break;
				case SysVars.LV:
					break;
				case SysVars.EXP:
					((Hero) MapManager.instance.getMainHero()).getHeroPreperty().setExp(value);
					break;
				}
			}
		}
	}
	public void add(int i) {
		int value = getValue();
		value += i;
		setValue(value);
	}
	public void sub(int i) {
		int value = getValue();
		value -= i;
		setValue(value);
	}
	public void mul(int i) {
		int value = getValue();
		value *= i;
		setValue(value);
	}
	/**
	 * Integer division truncates toward zero (-7 / 2 gives -3); a divisor of 0 throws
	 * ArithmeticException.
	 */
	public void div(int i) {
		int value = getValue();
		value /= i;
		setValue(value);
	}
	public String toString() {
		return name + " " + value;
	}
}
