/*
 * Parallel tables: each index gives one system variable's label and name.
 */
package framework.script;

public interface SysVars {
	String labels[] = {"当前地图编号", "金钱", "等级", "经验"}; 
	int CURR_MAP = 0;
	int MONEY = 1;
	int LV = 2;
	int EXP = 3;
	String vars[] = {"curMapNo", "money", "lv", "exp"}; 
}
