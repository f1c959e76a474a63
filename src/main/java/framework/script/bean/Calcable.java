package framework.script.bean;

/**
 * A named number a script can read and change: a variable (Const) or an item count (Item).
 */
public interface Calcable {
	public int getValue();

	public void setValue(int value);

	public void add(int i);

	public void sub(int i);
}
