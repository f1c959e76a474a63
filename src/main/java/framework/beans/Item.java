package framework.beans;

import framework.script.bean.Calcable;

/**
 * An item kind and how many of it the player carries. The id is its index in Global.itemList.
 */
public class Item implements Calcable {
    public int id;
    public String name;
    private int value;

    public Item(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void add(int i) {
        value += i;
    }

    public void sub(int i) {
        value -= i;
    }

    public void mul(int i) {
        value *= i;
    }

    public void div(int i) {
        value /= i;
    }
}
