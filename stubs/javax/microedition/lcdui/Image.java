// Stand-in for the J2ME (MIDP) class javax.microedition.lcdui.Image, running on Android: an image
// wraps an ARGB_8888 android.graphics.Bitmap. Immutable images (decoded, RGB, cut out) also keep
// their exact ARGB pixels, so getRGB returns what was decoded or put in (the Bitmap stores
// premultiplied colours, which would round half-transparent pixels). Mutable images
// (createImage(w, h)) are drawn into through getGraphics and start fully transparent.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Image {
    /**
     * What Graphics draws from, and for a mutable image draws into. Public: PMap recycles the
     * bitmap of a buffer it drops.
     */
    public final Bitmap bitmap;
    /** Exact ARGB pixels of an immutable image, row by row; null for a mutable image. */
    private final int[] pixels;

    private Image(Bitmap bitmap, int[] pixels) {
        this.bitmap = bitmap;
        this.pixels = pixels;
    }

    /** An immutable image of w x h ARGB pixels (the array is kept, not copied). */
    private static Image fromPixels(int[] argb, int w, int h) {
        return new Image(Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888), argb);
    }

    /** An immutable image from decoded data, or null when the data is no image. */
    private static Image fromDecoded(Bitmap decoded) {
        if (decoded == null) {
            return null;
        }
        int w = decoded.getWidth();
        int h = decoded.getHeight();
        int[] argb = new int[w * h];
        decoded.getPixels(argb, 0, w, 0, 0, w, h);
        decoded.recycle();
        return fromPixels(argb, w, h);
    }

    /** Unscaled, unpremultiplied ARGB_8888 decoding, so the pixels are the file's own. */
    private static BitmapFactory.Options decodeOptions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inPremultiplied = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return opts;
    }

    /**
     * Loads the image asset at name (a leading "/" is dropped). IOException when the asset is
     * missing or is no image.
     */
    public static Image createImage(String name) throws IOException {
        String path = name.startsWith("/") ? name.substring(1) : name;
        InputStream in = MIDlet.instance.getAssets().open(path);
        Image img;
        try {
            img = fromDecoded(BitmapFactory.decodeStream(in, null, decodeOptions()));
        } finally {
            in.close();
        }
        if (img == null) {
            throw new IOException("cannot decode image " + name);
        }
        return img;
    }

    /** Decodes image data (a PNG file) from len bytes at off. IllegalArgumentException if it is none. */
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
        Image img = fromDecoded(BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength,
                decodeOptions()));
        if (img == null) {
            throw new IllegalArgumentException("cannot decode image data");
        }
        return img;
    }

    /** A mutable width x height image, fully transparent. */
    public static Image createImage(int width, int height) {
        return new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), null);
    }

    /**
     * An immutable copy of the region (x, y, width, height) of image, turned by transform (Sprite
     * TRANS_* 0..7). IllegalArgumentException when the region leaves the image or is empty.
     */
    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("empty region");
        }
        int[] src = new int[width * height];
        image.getRGB(src, 0, width, x, y, width, height);
        if (transform == 0) {
            return fromPixels(src, width, height);
        }
        boolean swap = transform >= 4;
        int dw = swap ? height : width;
        int dh = swap ? width : height;
        int[] dst = new int[dw * dh];
        for (int v = 0; v < height; v++) {
            for (int u = 0; u < width; u++) {
                int dx;
                int dy;
                switch (transform) {
                case 1: // TRANS_MIRROR_ROT180
                    dx = u;
                    dy = height - 1 - v;
                    break;
                case 2: // TRANS_MIRROR
                    dx = width - 1 - u;
                    dy = v;
                    break;
                case 3: // TRANS_ROT180
                    dx = width - 1 - u;
                    dy = height - 1 - v;
                    break;
                case 4: // TRANS_MIRROR_ROT270
                    dx = v;
                    dy = u;
                    break;
                case 5: // TRANS_ROT90
                    dx = height - 1 - v;
                    dy = u;
                    break;
                case 6: // TRANS_ROT270
                    dx = v;
                    dy = width - 1 - u;
                    break;
                case 7: // TRANS_MIRROR_ROT90
                    dx = height - 1 - v;
                    dy = width - 1 - u;
                    break;
                default:
                    throw new IllegalArgumentException("transform " + transform);
                }
                dst[dy * dw + dx] = src[v * width + u];
            }
        }
        return fromPixels(dst, dw, dh);
    }

    /**
     * An immutable width x height image from ARGB pixels; without processAlpha every pixel is
     * opaque.
     */
    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        int[] argb = new int[width * height];
        System.arraycopy(rgb, 0, argb, 0, argb.length);
        if (!processAlpha) {
            for (int i = 0; i < argb.length; i++) {
                argb[i] |= 0xFF000000;
            }
        }
        return fromPixels(argb, width, height);
    }

    /**
     * Copies the ARGB pixels of the region (x, y, width, height) into rgbData, row r starting at
     * offset + r * scanlength. IllegalArgumentException when the region leaves the image.
     */
    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        int w = getWidth();
        if (x < 0 || y < 0 || width < 0 || height < 0 || x + width > w || y + height > getHeight()) {
            throw new IllegalArgumentException("region outside the image");
        }
        if (pixels == null) {
            bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
            return;
        }
        for (int r = 0; r < height; r++) {
            System.arraycopy(pixels, (y + r) * w + x, rgbData, offset + r * scanlength, width);
        }
    }

    /** A fresh Graphics on this mutable image: translation 0,0 and the whole image as clip. */
    public Graphics getGraphics() {
        if (pixels != null) {
            throw new IllegalStateException("immutable image");
        }
        return new Graphics(this);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
