/*
 * Keeps active pop messages in insertion order, advancing and drawing all of them each frame and
 * removing those that have ended.
 */
package framework.user.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class popMessageManager {

	private Vector popMessages;

	public popMessageManager() {
		popMessages = new Vector(1, 1);
	}

	public void addPopMessage(String msg, int id) {
		popMessages.addElement(new popMessage(msg, id));
	}

	public void paint(Graphics g) {
		// Index size - i gives the oldest message the largest index, so it is drawn highest and
		// the newest sits one step up.
		for (int i = 0; i < popMessages.size(); i++) {
			((popMessage) popMessages.elementAt(i)).drawPopMessage(g, popMessages.size() - i);
		}
	}

	public void logic() {
		int i;
		for (i = 0; i < popMessages.size(); i++) {
			((popMessage) popMessages.elementAt(i)).logicPopMessage();
		}
		for (i = 0; i < popMessages.size(); i++) {
			if (((popMessage) popMessages.elementAt(i)).isPopEnd()) {
				popMessages.removeElementAt(i);
				// Stepping back after a removal stops the element that slid into slot i from being
				// skipped.
				i--;
			}
		}
	}

	public void clear() {
		popMessages.removeAllElements();
		// After this, the vector is null, so any further add, paint or logic call throws
		// NullPointerException.
		popMessages = null;
	}
}
