package framework.script.bean;

/**
 * Colour markers in message text. A marker is one of the LABELS characters; it is not drawn and
 * the text after it takes the colour at the same index in COLORS, up to the next marker. Every
 * message starts with a marker ('D', the default colour), e.g. "D拿到了R钥匙D。".
 */
public class Msg {
	/**
	 * D default (white), R red, G green, Y yellow.
	 */
	public static char[] LABELS = {'D', 'R', 'G', 'Y'};
	/**
	 * Light colours, drawn on the dark talk boxes and notices.
	 */
	public static int[] COLORS = {0xFFFFFF, 0xFF5050, 0x60FF60, 0xFFE040};

	/**
	 * Index of c in LABELS, or -1 when c is not a marker.
	 */
	public static int getColorId(char c) {
		for (int i = 0; i < LABELS.length; i++) {
			if (LABELS[i] == c) {
				return i;
			}
		}
		return -1;
	}
}
