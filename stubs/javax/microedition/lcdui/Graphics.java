// Stand-in for the J2ME (MIDP) class javax.microedition.lcdui.Graphics, running on Android: it
// draws into an image's android.graphics.Bitmap through an android.graphics.Canvas and Paint.
// Coordinates are MIDP's: translated by translate(), clipped by a clip that setClip replaces.
// Shapes are drawn without anti-aliasing, so fills hit exact pixels in the exact colour.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    private static Font defaultFont;

    private final android.graphics.Canvas canvas;
    /** Save count with no clip set: setClip restores to it before clipping anew. */
    private final int baseSave;
    /** Fills (and 1-pixel lines built from fills). */
    private final Paint fill = new Paint();
    /** Arc outlines. */
    private final Paint stroke = new Paint();
    /** Text in the current colour and font. */
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Images: no filtering, full opacity. */
    private final Paint bitmapPaint = new Paint();
    private Font font;
    private int transX;
    private int transY;
    /** Clip in untranslated (image) coordinates. */
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;

    /** Made by Image.getGraphics: translation 0,0, the whole image as clip, default font, black. */
    Graphics(Image image) {
        canvas = new android.graphics.Canvas(image.bitmap);
        baseSave = canvas.getSaveCount();
        clipW = image.getWidth();
        clipH = image.getHeight();
        fill.setAntiAlias(false);
        fill.setStyle(Paint.Style.FILL);
        stroke.setAntiAlias(false);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(0);
        bitmapPaint.setAntiAlias(false);
        bitmapPaint.setFilterBitmap(false);
        setColor(0);
        if (defaultFont == null) {
            defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
        setFont(defaultFont);
    }

    /** 0xRRGGBB; the high byte is ignored, the colour is opaque. */
    public void setColor(int rgb) {
        int c = 0xFF000000 | rgb;
        fill.setColor(c);
        stroke.setColor(c);
        text.setColor(c);
    }

    public void setFont(Font font) {
        if (font == null) {
            font = defaultFont;
        }
        this.font = font;
        text.setTypeface(font.paint.getTypeface());
        text.setTextSize(font.paint.getTextSize());
    }

    public Font getFont() {
        return font;
    }

    /** Moves the origin by (x, y); calls add up. */
    public void translate(int x, int y) {
        transX += x;
        transY += y;
    }

    /** Replaces the clip with the rectangle, given in translated coordinates. */
    public void setClip(int x, int y, int width, int height) {
        clipX = transX + x;
        clipY = transY + y;
        clipW = Math.max(width, 0);
        clipH = Math.max(height, 0);
        canvas.restoreToCount(baseSave);
        canvas.save();
        canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
    }

    public int getClipX() {
        return clipX - transX;
    }

    public int getClipY() {
        return clipY - transY;
    }

    public int getClipWidth() {
        return clipW;
    }

    public int getClipHeight() {
        return clipH;
    }

    /** Left edge of a box of width w anchored at x (LEFT, HCENTER or RIGHT; LEFT if none). */
    private static int anchorX(int x, int w, int anchor) {
        if ((anchor & HCENTER) != 0) {
            return x - w / 2;
        }
        if ((anchor & RIGHT) != 0) {
            return x - w;
        }
        return x;
    }

    /** Top edge of a box of height h anchored at y (TOP, VCENTER or BOTTOM; TOP if none). */
    private static int anchorY(int y, int h, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - h / 2;
        }
        if ((anchor & BOTTOM) != 0) {
            return y - h;
        }
        return y;
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        int left = anchorX(x, img.getWidth(), anchor);
        int top = anchorY(y, img.getHeight(), anchor);
        canvas.drawBitmap(img.bitmap, transX + left, transY + top, bitmapPaint);
    }

    /**
     * Draws the region (x_src, y_src, width, height) of src turned by transform (Sprite TRANS_*:
     * 0 none, 1 mirror+rot180, 2 mirror, 3 rot180, 4 mirror+rot270, 5 rot90, 6 rot270,
     * 7 mirror+rot90; rotations clockwise), anchored at (x_dest, y_dest) by its turned size.
     * IllegalArgumentException when the region leaves src or transform is not 0..7.
     */
    public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform,
            int x_dest, int y_dest, int anchor) {
        if (x_src < 0 || y_src < 0 || width < 0 || height < 0
                || x_src + width > src.getWidth() || y_src + height > src.getHeight()) {
            throw new IllegalArgumentException("region outside the image");
        }
        if (transform < 0 || transform > 7) {
            throw new IllegalArgumentException("transform " + transform);
        }
        if (width == 0 || height == 0) {
            return;
        }
        boolean swap = transform >= 4;
        int left = transX + anchorX(x_dest, swap ? height : width, anchor);
        int top = transY + anchorY(y_dest, swap ? width : height, anchor);
        // (u, v) in the region goes to (a*u + b*v + e, c*u + d*v + f) from the top-left corner.
        float a = 0, b = 0, c = 0, d = 0, e = 0, f = 0;
        switch (transform) {
        case 0: // TRANS_NONE
            a = 1; d = 1;
            break;
        case 1: // TRANS_MIRROR_ROT180: upside down
            a = 1; d = -1; f = height;
            break;
        case 2: // TRANS_MIRROR: left-right
            a = -1; d = 1; e = width;
            break;
        case 3: // TRANS_ROT180
            a = -1; d = -1; e = width; f = height;
            break;
        case 4: // TRANS_MIRROR_ROT270: x and y swapped
            b = 1; c = 1;
            break;
        case 5: // TRANS_ROT90
            b = -1; c = 1; e = height;
            break;
        case 6: // TRANS_ROT270
            b = 1; c = -1; f = width;
            break;
        case 7: // TRANS_MIRROR_ROT90
            b = -1; c = -1; e = height; f = width;
            break;
        }
        Matrix m = new Matrix();
        m.setValues(new float[] { a, b, e + left, c, d, f + top, 0, 0, 1 });
        canvas.save();
        canvas.concat(m);
        canvas.drawBitmap(src.bitmap, new Rect(x_src, y_src, x_src + width, y_src + height),
                new Rect(0, 0, width, height), bitmapPaint);
        canvas.restore();
    }

    /**
     * Draws width x height ARGB pixels, row r from offset + r * scanlength; without processAlpha
     * they are opaque.
     */
    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width,
            int height, boolean processAlpha) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] argb = new int[width * height];
        for (int r = 0; r < height; r++) {
            System.arraycopy(rgbData, offset + r * scanlength, argb, r * width, width);
        }
        if (!processAlpha) {
            for (int i = 0; i < argb.length; i++) {
                argb[i] |= 0xFF000000;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(bmp, transX + x, transY + y, bitmapPaint);
        bmp.recycle();
    }

    /** Fills the pixels [x, x+width) x [y, y+height). */
    public void fillRect(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        fillAbs(transX + x, transY + y, width, height);
    }

    private void fillAbs(int x, int y, int w, int h) {
        canvas.drawRect(x, y, x + w, y + h, fill);
    }

    /** Outlines the rectangle: the outline covers width + 1 by height + 1 pixels. */
    public void drawRect(int x, int y, int width, int height) {
        if (width < 0 || height < 0) {
            return;
        }
        int ax = transX + x;
        int ay = transY + y;
        fillAbs(ax, ay, width + 1, 1);
        fillAbs(ax, ay + height, width + 1, 1);
        fillAbs(ax, ay, 1, height + 1);
        fillAbs(ax + width, ay, 1, height + 1);
    }

    /** A 1-pixel line from (x1, y1) to (x2, y2), both ends included. */
    public void drawLine(int x1, int y1, int x2, int y2) {
        int ax = transX + x1;
        int ay = transY + y1;
        int bx = transX + x2;
        int by = transY + y2;
        if (ay == by) {
            fillAbs(Math.min(ax, bx), ay, Math.abs(bx - ax) + 1, 1);
            return;
        }
        if (ax == bx) {
            fillAbs(ax, Math.min(ay, by), 1, Math.abs(by - ay) + 1);
            return;
        }
        // Bresenham, one 1x1 fill per pixel
        int dx = Math.abs(bx - ax);
        int dy = -Math.abs(by - ay);
        int sx = ax < bx ? 1 : -1;
        int sy = ay < by ? 1 : -1;
        int err = dx + dy;
        while (true) {
            fillAbs(ax, ay, 1, 1);
            if (ax == bx && ay == by) {
                break;
            }
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                ax += sx;
            }
            if (e2 <= dx) {
                err += dx;
                ay += sy;
            }
        }
    }

    /** Fills the rectangle with corners rounded by arcWidth x arcHeight ellipses. */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int ax = transX + x;
        int ay = transY + y;
        canvas.drawRoundRect(new RectF(ax, ay, ax + width, ay + height), arcWidth / 2f,
                arcHeight / 2f, fill);
    }

    /**
     * Fills the pie of the ellipse in the box (x, y, width, height) from startAngle through
     * arcAngle degrees, counter-clockwise from 3 o'clock (negative arcAngle: clockwise).
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int ax = transX + x;
        int ay = transY + y;
        arc(new RectF(ax, ay, ax + width, ay + height), startAngle, arcAngle, true, fill);
    }

    /** Outlines the arc like fillArc; the outline covers width + 1 by height + 1 pixels. */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (width < 0 || height < 0) {
            return;
        }
        float ax = transX + x + 0.5f;
        float ay = transY + y + 0.5f;
        arc(new RectF(ax, ay, ax + width, ay + height), startAngle, arcAngle, false, stroke);
    }

    /** MIDP angles (counter-clockwise, y up) to Android's (clockwise, y down). */
    private void arc(RectF oval, int startAngle, int arcAngle, boolean useCenter, Paint paint) {
        if (arcAngle >= 360 || arcAngle <= -360) {
            canvas.drawOval(oval, paint);
            return;
        }
        if (arcAngle < 0) {
            startAngle += arcAngle;
            arcAngle = -arcAngle;
        }
        canvas.drawArc(oval, -(startAngle + arcAngle), arcAngle, useCenter, paint);
    }

    /**
     * Draws str in the current font and colour; anchor: LEFT, HCENTER or RIGHT with TOP,
     * BASELINE or BOTTOM (0 means TOP | LEFT).
     */
    public void drawString(String str, int x, int y, int anchor) {
        int left = anchorX(x, font.stringWidth(str), anchor);
        int baseline;
        if ((anchor & BASELINE) != 0) {
            baseline = y;
        } else if ((anchor & BOTTOM) != 0) {
            baseline = y - font.descent;
        } else {
            baseline = y + font.ascent;
        }
        canvas.drawText(str, transX + left, transY + baseline, text);
    }

    public void drawChar(char character, int x, int y, int anchor) {
        drawString(String.valueOf(character), x, y, anchor);
    }
}
