// Stand-in for the J2ME (MIDP) class javax.microedition.lcdui.Font, running on Android: text is
// measured (and drawn by Graphics) with an android.graphics.Paint, which needs no Context.
// Only the system face in plain style is used; the sizes suit the 480x320 screen.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    /** Carries typeface and text size; Graphics copies them into its own text paint. */
    final Paint paint;
    /** Pixels from the top of a line to the baseline. */
    final int ascent;
    /** Pixels from the baseline to the bottom of a line. */
    final int descent;

    private Font(int textSize) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        ascent = -fm.ascent;
        descent = fm.descent;
    }

    /** face and style are always FACE_SYSTEM and STYLE_PLAIN here; size picks 16, 18 or 22 px. */
    public static Font getFont(int face, int style, int size) {
        switch (size) {
        case SIZE_SMALL:
            return new Font(16);
        case SIZE_LARGE:
            return new Font(22);
        default:
            return new Font(18);
        }
    }

    public int getHeight() {
        return ascent + descent;
    }

    public int charWidth(char ch) {
        return Math.round(paint.measureText(String.valueOf(ch)));
    }

    public int stringWidth(String str) {
        return Math.round(paint.measureText(str));
    }
}
