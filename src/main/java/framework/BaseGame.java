/*
 * Abstract game base that turns raw device key events into game input state. Presses are
 * normalised through Global.standardKey. While Global.scaning is set, a press only records
 * Global.scanKey. Otherwise it is tracked three ways: an ordered list of held keys, the newest key
 * in Global.keyState, and a bitmask of held keys in curKeyCode. Releases clear the bit and fall
 * back to the newest key still held. Painting delegates to the subclass's render.
 */
package framework;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseGame implements Engine
{
	public BaseGame()
	{
		Global.sceneWidth = Global.scrWidth;
		Global.sceneHeight = Global.scrHeight;
	}
	
	public void paint( Graphics g )
	{
		render( g );
	}
	
	public abstract void render( Graphics g );
	
	/**
	 * Each key has its own bit so several held keys can coexist in curKeyCode; KEY_NULL is the bit
	 * returned for any unmapped code.
	 */
	public static final int KEY_NULL = 0x80000;
	public static final int KEY_SOFT_LEFT = 0x40000;
	public static final int KEY_SOFT_RIGHT = 0x20000;
	public static final int KEY_FIRE = 0x10000;
	public static final int KEY_RIGHT = 0x8000;
	public static final int KEY_LEFT = 0x4000;
	public static final int KEY_DOWN = 0x2000;
	public static final int KEY_UP = 0x1000;
	public static final int KEY_POUND = 0x800;
	public static final int KEY_STAR = 0x400;
	public static final int KEY_9 = 0x200;
	public static final int KEY_8 = 0x100;
	public static final int KEY_7 = 0x80;
	public static final int KEY_6 = 0x40;
	public static final int KEY_5 = 0x20;
	public static final int KEY_4 = 0x10;
	public static final int KEY_3 = 0x8;
	public static final int KEY_2 = 0x4;
	public static final int KEY_1 = 0x2;
	public static final int KEY_0 = 0x1;

	/**
	 * Held keys in press order with no duplicates, so the last element is always the most recently
	 * pressed one still down.
	 */
	static Vector heldKeys = new Vector();
	public static boolean keyPressed;
	public static Image bufScreen;
	
	public static int curKeyCode = 0;
	protected int convertKey( int keyCode )
	{
		int res = 0;
		switch( keyCode )
		{
		case Global.ORG_KEY_UP:
			res = KEY_UP;
			break;
		case Global.ORG_KEY_DOWN:
			res = KEY_DOWN;
			break;
		case Global.ORG_KEY_LEFT:
			res = KEY_LEFT;
			break;
		case Global.ORG_KEY_RIGHT:
			res = KEY_RIGHT;
			break;
		case Global.ORG_KEY_FIRE:
			res = KEY_FIRE;
			break;
		case Global.ORG_KEY_CMDLEFT:
			res = KEY_SOFT_LEFT;
			break;
		case Global.ORG_KEY_CMDRIGHT:
			res = KEY_SOFT_RIGHT;
			break;
		case '*':
			res = KEY_STAR;
			break;
		case '#':
			res = KEY_POUND;
			break;
		case '0':
			res = KEY_0;
			break;
		case '1':
			res = KEY_1;
			break;
		case '2':
			res = KEY_2;
			break;
		case '3':
			res = KEY_3;
			break;
		case '5':
			res = KEY_5;
			break;
		case '4':
			res = KEY_4;
			break;
		case '6':
			res = KEY_6;
			break;
		case '7':
			res = KEY_7;
			break;
		case '8':
			res = KEY_8;
			break;
		case '9':
			res = KEY_9;
			break;
		default:
			res = KEY_NULL;
			break;
		}
		return res;
	}
	
	public void keyPressed( int key )
	{
		int gameKey = Global.standardKey( key );
		keyPressed = true;
		if ( Global.scaning )
			Global.scanKey = gameKey;
		else
		{
			Integer keyInt = new Integer( gameKey );
			if ( !heldKeys.contains( keyInt ))
				heldKeys.addElement( keyInt );
			Global.keyState = gameKey;
			// Example: holding UP and then pressing FIRE gives 0x1000 | 0x10000 = 0x11000.
			curKeyCode |= convertKey( gameKey );
		}
	}

	public void keyReleased( int key )
	{
		int gameKey = Global.standardKey( key );
		// Unmapped keys convert to KEY_NULL, so releasing one clears that bit; release is handled
		// the same whether or not scanning is on.
		curKeyCode &= ~convertKey( gameKey );
		heldKeys.removeElement( new Integer(gameKey) );
		reverseKeyState();
	}

	// Falls back to the most recently pressed key still held down
	public void reverseKeyState()
	{
		if ( !heldKeys.isEmpty() )
		{
			Integer keyInt = (Integer) heldKeys.lastElement();
			Global.keyState = keyInt.intValue();
		}
		else
			Global.resetKeyState();
	}


}
