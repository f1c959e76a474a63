/*
 * Pixel-level image effects for MIDP. One is a strip-wise blur and desaturation drawn straight
 * onto a Graphics; the rest return new images in gray, tinted gray, negative, spotlight contrast,
 * uniform alpha or a skewed shadow. Most read ARGB through getPixels as a row-major int array and
 * turn the edited array back into an image with alpha through drawPixels. alfImage and createShade
 * instead draw onto an opaque mutable image filled with magenta and turn that colour into
 * transparent pixels.
 */
package framework.util;

import framework.Sys;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageEffect {

    public static final int BLUR_LEFT = 1;
    public static final int BLUR_RIGHT = 2;
    public static final int BLUR_BOTH = 3;

    /**
     * Scratch buffer reused by every paintBlurEffect call; its 10000 ints limit how many rows of a
     * given width fit in one strip.
     */
    public static int[] blurBuffer = new int[100 * 100];

    public static void paintBlurEffect(final Image src, final Graphics g, final int x, final int y, final int width, final int height, final int blurAmount, final int desAmount, final int blurType) {
        try {
            final int[] buf = ImageEffect.blurBuffer;
            // The blend weight is kept in 0..127 and applied later as weight/128 through a right
            // shift by 7.
            final int d = blurAmount % 128;
            final int maxBlock = ImageEffect.blurBuffer.length / width;
            int yy = 0;
            boolean done = false;
            // process the area in horizontal strips that fit into the buffer
            while (!done) {
                // While more than maxBlock rows remain, a strip takes maxBlock - 1 rows. Example:
                // width 240 gives maxBlock 41, and height 100 is processed as 40, 40 and 20 rows.
                int block = height - yy;
                if (block > maxBlock) {
                    block = maxBlock - 1;
                } else {
                    done = true;
                }
                final int size = width * block;
                // The same x and y + yy are used for reading src and for drawing, so the region is
                // painted back over its own position on g.
                src.getRGB(buf, 0, width, x, y + yy, width, block);
                blurDesaturateBlock(size, buf, d, desAmount, blurType);
                // processAlpha false draws every pixel opaque, so the alpha bits that
                // blurDesaturateBlock drops have no effect here.
                g.drawRGB(buf, 0, width, x, y + yy, width, block, false);
                yy += block;
            }
        } catch (Exception e) {
            // Any exception, such as a region outside src, is logged and leaves the strips already
            // drawn in place.
            CatLog.printError(e);
        }
    }

    /**
     * Each pass is a running blend: every pixel becomes itself plus weight/128 of the difference
     * to the previous result, so colour trails along the scan direction. The left pass scans the
     * block backwards and the right pass forwards. Only the right pass also desaturates, and
     * results carry no alpha bits.
     */
    static void blurDesaturateBlock(int size, final int[] buf, final int blurAmount, final int desAmount, final int blurType) {
        int r1 = 0;
        int b1 = 0;
        int r1b1 = 0;
        int g1 = 0;
        if ((blurType & BLUR_LEFT) == BLUR_LEFT) {
            for (int k = size - 1; k >= 0; --k) {
                final int c2 = buf[k];
                // Red and blue are blended together in one int; the mask after each step clears
                // any bits that spill into the green gap between them.
                final int r2b2 = 0xFF00FF & c2;
                final int g2 = c2 & 0xFF00;
                // Example: with weight 64, previous red 200 and current red 100, (100 * 64 >> 7) +
                // 100 gives 150.
                r1b1 = ((r1b1 - r2b2) * blurAmount >> 7) + r2b2;
                r1b1 &= 0xFF00FF;
                g1 = (g1 - g2) * blurAmount >> 7;
                g1 += g2;
                g1 &= 0xFF00;
                buf[k] = (r1b1 | g1);
            }
        }
        if ((blurType & BLUR_RIGHT) == BLUR_RIGHT) {
            for (int k = 0; k < size; k++) {
                final int c2 = buf[k];
                r1 = (r1 - (c2 & 0xFF0000)) * blurAmount >> 7;
                r1 += (c2 & 0xFF0000);
                g1 = (g1 - (c2 & 0xFF00)) * blurAmount >> 7;
                g1 += (c2 & 0xFF00);
                b1 = ((b1 - (c2 & 0xFF)) * blurAmount >> 7) + (c2 & 0xFF);

                // The gray level is a quarter of r + g + b, plus 16 before the shift: for r = g =
                // b = 200 it is (600 + 16) >> 2 = 154.
                int i = (r1 >> 16) + (g1 >> 8) + b1 + 16 >> 2;
                int desR = i << 16;
                int desG = i << 8;
                // desAmount is also a fraction of 128: 0 keeps the blurred colour and 128 replaces
                // each channel with the gray level.
                desR = ((desR - r1) * desAmount >> 7) + r1;
                desG = ((desG - g1) * desAmount >> 7) + g1;
                int desB = ((i - b1) * desAmount >> 7) + b1;
                desR &= 0xFF0000;
                // 65280 is the green mask; red, green and blue are then merged without alpha.
                desG = (desG & 65280 | desR);
                buf[k] = (desB | desG);
            }
        }
    }

    /**
     * Each channel is scaled by its own luminance weight rather than summed, so the image darkens
     * and its hues shift; white becomes (76, 149, 29).
     */
    public static Image effect_hoodwink(final Image src) {
        final int srcW = src.getWidth();
        final int srcH = src.getHeight();
        final int[] srcPixels = getPixels(src);
        for (int i = 0; i < srcH; i++) {
            for (int ii = 0; ii < srcW; ii++) {
                final int argb = srcPixels[i * srcW + ii];
                // The right shift sign-extends alpha, but shifting back left by 24 restores the
                // original top byte, so transparency is kept.
                final int a = (~0xFFFFFF & argb) >> 24;
                int r = (0xFF0000 & argb) >> 16;
                int g = (65280 & argb) >> 8;
                int b = (argb & 0xFF);
                r = (int) (0.299 * r);
                g = (int) (0.587 * g);
                b = (int) (0.114 * b);
                srcPixels[i * srcW + ii] = (a << 24 | r << 16 | g << 8 | b);
            }
        }

        return drawPixels(srcPixels, srcW, srcH);
    }

    public static Image effect_black_white(final Image src) {
        final int srcW = src.getWidth();
        final int srcH = src.getHeight();
        final int[] srcPixels = getPixels(src);

        for (int i = 0; i < srcH; i++) {
            for (int ii = 0; ii < srcW; ii++) {
                final int argb = srcPixels[i * srcW + ii];
                final int a = (~0xFFFFFF & argb) >> 24;
                int r = (16711680 & argb) >> 16;
                int g = (65280 & argb) >> 8;
                int b = (argb & 0xFF);
                // The weights add up to one, so the gray stays within 0..255; for example, green
                // 100 alone gives 58.
                r = (int) (b * 0.114 + (0.299 * r + 0.587 * g));
                g = r;
                b = r;
                srcPixels[i * srcW + ii] = (a << 24 | r << 16 | g << 8 | b);
            }
        }

        return drawPixels(srcPixels, srcW, srcH);
    }

    public static Image effect_negative(final Image src) {
        final int srcW = src.getWidth();
        final int srcH = src.getHeight();
        final int[] srcPixels = getPixels(src);
        for (int i = 0; i < srcH; i++) {
            for (int ii = 0; ii < srcW; ii++) {
                final int argb = srcPixels[i * srcW + ii];
                final int a = (~0xFFFFFF & argb) >> 24;
                // Alpha is kept and each colour is inverted: (10, 200, 255) becomes (245, 55, 0).
                final int r = 255 - ((0xFF0000 & argb) >> 16);
                final int g = 255 - ((65280 & argb) >> 8);
                final int b = 255 - (argb & 0xFF);
                srcPixels[i * srcW + ii] = (a << 24 | r << 16 | g << 8 | b);
            }
        }
        return drawPixels(srcPixels, srcW, srcH);
    }

    public static Image effect_light_contrast(final Image src, final double contrast1, final int light1, final double contrast2, final int light2, final int x, final int y, final int rad) {
        // mask image: red circle marks the area using contrast1/light1
        final Image mask = Image.createImage(src.getWidth(), src.getHeight());
        final Graphics g1 = mask.getGraphics();
        g1.setColor(-16777216);
        g1.fillRect(0, 0, mask.getWidth(), mask.getHeight());
        g1.setColor(-65536);
        // rad is used as a diameter: the circle spans rad pixels centred on x, y.
        g1.fillArc(x - rad / 2, y - rad / 2, rad, rad, 0, 360);
        final int[] maskPixels = getPixels(mask);

        final int srcW = src.getWidth();
        final int srcH = src.getHeight();
        final int[] srcPixels = getPixels(src);

        for (int i = 0; i < srcH; i++) {
            for (int ii = 0; ii < srcW; ii++) {
                final int argb = srcPixels[i * srcW + ii];
                int a = (~0xFFFFFF & argb) >> 24;
                int r = (16711680 & argb) >> 16;
                int g = (65280 & argb) >> 8;
                int b = (argb & 0xFF);
                // The mask has the same size as src, so one index addresses both; only pixels
                // inside the painted circle match pure red.
                if ((maskPixels[i * srcW + ii] & 0xFFFFFF) == 16711680) {
                    r = (int) (r * contrast1 + light1);
                    g = (int) (g * contrast1 + light1);
                    b = (int) (b * contrast1 + light1);
                } else {
                    r = (int) (r * contrast2 + light2);
                    g = (int) (g * contrast2 + light2);
                    b = (int) (b * contrast2 + light2);
                }
                // Example: contrast 1.5 and light 10 turn 200 into 310, which is clamped to 255;
                // negative results clamp to 0.
                if (r > 255) {
                    r = 255;
                } else if (r < 0) {
                    r = 0;
                }
                if (g > 255) {
                    g = 255;
                } else if (g < 0) {
                    g = 0;
                }
                if (b > 255) {
                    b = 255;
                } else if (b < 0) {
                    b = 0;
                }
                srcPixels[i * srcW + ii] = (a << 24 | r << 16 | g << 8 | b);
            }
        }

        return drawPixels(srcPixels, srcW, srcH);
    }

    public static int[] getPixels(final Image src) {
        final int w = src.getWidth();
        final int h = src.getHeight();
        final int[] pixels = new int[w * h];
        // Offset 0 and scanlength w give a row-major array in which pixel (px, py) is at py * w +
        // px.
        src.getRGB(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    public static Image drawPixels(final int[] pixels, final int w, final int h) {
        // processAlpha true keeps each pixel's alpha byte in the new image.
        return Image.createRGBImage(pixels, w, h, true);
    }

    public static final Image alfImage(final Image src, int alf) {
        if (null != src) {
            // A negative alf is raised to 0; above 255 the original image is returned unchanged,
            // while exactly 255 still builds a new image.
            if (alf < 0) {
                alf = 0;
            } else if (alf > 255) {
                return src;
            }
            final int imgW = src.getWidth();
            final int imgH = src.getHeight();
            final int[] rgb = new int[imgW * imgH];
            final Image buf = Image.createImage(imgW, imgH);
            // magenta background is treated as transparent
            final int color = -65281;
            final Graphics g = buf.getGraphics();
            g.setColor(color);
            g.fillRect(0, 0, imgW, imgH);
            // A mutable image is opaque, so src is flattened onto the magenta fill; src pixels
            // that are exactly magenta also become transparent below.
            g.drawImage(src, 0, 0, Graphics.TOP | Graphics.LEFT);
            buf.getRGB(rgb, 0, imgW, 0, 0, imgW, imgH);
            // ANDing with alf in the top byte and ones below keeps the colour and replaces the
            // opaque 0xFF alpha with alf; alf 128 gives about half transparency.
            final int alphaMask = alf << 24 | 0xFFFFFF;
            for (int i = 0; i < rgb.length; i++) {
                if (rgb[i] == color) {
                    rgb[i] = 0;
                } else {
                    rgb[i] &= alphaMask;
                }
            }
            return Image.createRGBImage(rgb, imgW, imgH, true);
        }
        return null;
    }

    public static Image createShade(final Image img, final int rotate, final int xPer, final int yPer, final boolean left) {
        final int color = -65281;
        int height;
        int width;
        // MIDP Sprite transforms 4 to 7 turn the image by 90 or 270 degrees, so width and height
        // swap.
        if (rotate < 4) {
            width = img.getWidth();
        } else {
            width = img.getHeight();
        }
        if (rotate < 4) {
            height = img.getHeight();
        } else {
            height = img.getWidth();
        }
        final Image buf = Image.createImage(width, height);
        final Graphics g = buf.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), rotate, 0, 0, Graphics.TOP | Graphics.LEFT);

        final int[] rgb = new int[width * height];
        buf.getRGB(rgb, 0, width, 0, 0, width, height);

        // Only pixels still equal to the fill, meaning not covered by img, become fully
        // transparent.
        for (int i = 0; i < rgb.length; i++) {
            if (rgb[i] == color) {
                rgb[i] = 0;
            }
        }

        // Source rows are sampled by i * height / h and copied whole, so xPer must be at least 100
        // for a width-pixel row to fit inside a w-pixel row.
        final int w = width * xPer / 100;
        final int h = height * yPer / 100;
        final int[] rgb2 = new int[w * h];

        // copy rows with a growing horizontal offset to skew the shadow
        int offx;
        int offy;
        int i;
        // Example: width 40, height 40, xPer 150 and yPer 50 give w 60 and h 20. Row i copies
        // source row 2i at shift i when left is true, or at shift 19 - i otherwise, so the shadow
        // leans one way or the other.
        if (left) {
            for (i = 0; i < h; i++) {
                offx = i * w + (w - width) * i / h;
                offy = i * height / h;
                offy *= width;
                System.arraycopy(rgb, offy, rgb2, offx, width);
            }
        } else {
            for (i = 0; i < h; i++) {
                offx = i * w + (w - width) * (h - i - 1) / h;
                offy = i * height / h;
                offy *= width;
                System.arraycopy(rgb, offy, rgb2, offx, width);
            }
        }

        for (i = 0; i < rgb2.length; i++) {
            // Every pixel is masked with Sys.Shadow_GrayLevel; transparent zeros stay zero.
            rgb2[i] &= Sys.Shadow_GrayLevel;
        }

        return Image.createRGBImage(rgb2, w, h, true);
    }
}
