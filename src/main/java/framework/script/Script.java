/*
 * Holds one role's compiled script and runs it as a cursor over parallel per-line tables:
 * intScript and strScript hold each line's arguments and currentScriptLine picks the line that
 * every accessor reads. resetScript places the cursor at the entrance line of the "main" method.
 * Integer arguments can name variables, which resolve into localVar first and then into the
 * temporary variables of the current method frame. inMethod and outMethod must be called in
 * matching pairs, because they push and pop the caller's temporaries on tempVarStack.
 */
package framework.script;

import framework.map.sprite.Role;
import framework.script.bean.Const;
import framework.script.bean.Method;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class Script {
	
	// Script int arguments at or above this offset refer to variables
	private static int varOffset = 1048576;
	public boolean alive;
	public String[][] strScript;
	public int scriptSize;
	public int currentScriptLine;
	public Role owner;
	public boolean isPaused;
	public long pauseTime;
	public boolean isQuickScript;
	public boolean isEnemyScript;
	public Vector localVar = new Vector();
	public Vector tempVar = new Vector();
	public Stack tempVarStack = new Stack();
	/**
	 * Value stack for commands 61, 62 and 63.
	 */
	public Stack stack = new Stack();
	public int[][] intScript;
	public short[] cmdScript;
	public boolean multiMode;
	/**
	 * Maps method names to Method entries; resetScript looks up initMethod here.
	 */
	public Hashtable method = new Hashtable();
	public static final String initMethod = "main";
	public Script(Role owner) {
		this.owner = owner;
	}
	public void resetScript() {
		Method m = getMethod(initMethod);
		if (m == null) {
			currentScriptLine = 0;
		}
		else
			currentScriptLine = m.entranceLine;
	}
	
	public Method getMethod(String name) {
		return (Method) method.get(name);
	}
	
	public void release() {
		cmdScript = null;
		if (intScript != null) {
			for (int i = 0; i < intScript.length; i++) {
				intScript[i] = null;
			}
			intScript = null;
		}
		if (strScript != null) {
			for (int i = 0; i< strScript.length; i++) {
				strScript[i] = null;
			}
			strScript = null;
		}
		tempVar.removeAllElements();
		localVar.removeAllElements();
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("参数：");
		// Both argument tables must be loaded, because release sets them to null.
		for (int i = 0; i < intScript[currentScriptLine].length;i++) {
			buf.append(intScript[currentScriptLine][i]);
			buf.append(" ");
		}
		for (int i = 0; i< strScript[currentScriptLine].length; i++) {
			buf.append("\"");
			buf.append(strScript[currentScriptLine][i]);
			buf.append("\"");
			buf.append(" ");
		}
		return buf.toString();
	}
	
	public int getIntValue(int index) {
		int value = intScript[currentScriptLine][index];
		// An argument at or above varOffset names a variable, and value - varOffset is its index.
		// For example, 1048579 reads variable 3.
		if (value >= varOffset) {
			return getValue(value - varOffset);
		}
		else
			return value;
	}
	
	/**
	 * Reads the raw argument without resolving variables, so any nonzero value, a variable
	 * reference included, counts as true.
	 */
	public boolean getBoolValue(int index) {
		int value = intScript[currentScriptLine][index];
		return value != 0;
	}
	
	public String getStrValue(int index) {
		return strScript[currentScriptLine][index];
	}
	
	// 若索引大于局部变量的数量，则到临时变量表里取值
	private int getValue(int index) {
		// Variables share one index space, with locals first and then temporaries; with 2 locals,
		// index 3 reads tempVar element 1.
		return index < localVar.size() ? ((Const) localVar.elementAt(index)).getValue() : ((Const) tempVar.elementAt(index - localVar.size())).getValue();
	}
	
	/**
	 * Searches only the current frame's temporaries, returns the first match by name and returns
	 * null when there is none.
	 */
	public Const getTempVar(String name) {
		Const con = null;
		for (int i = 0; i < tempVar.size(); i++) {
			con = (Const) tempVar.elementAt(i);
			if (con.name.equals(name)) {
				return con;
			}
		}
		return null;
	}
	
	/**
	 * Saves the caller's temporaries and starts the callee with an empty vector, so temporary
	 * indices in getValue count from the callee's own variables.
	 */
	public void inMethod() {
		tempVarStack.addElement(tempVar);
		tempVar = new Vector();
	}
	
	/**
	 * Empties the callee's vector, then restores the caller's; with no matching inMethod,
	 * Stack.pop throws EmptyStackException.
	 */
	public void outMethod() {
		tempVar.removeAllElements();
		tempVar = (Vector) tempVarStack.pop();
	}
}
