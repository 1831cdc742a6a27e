/*
 * Blends and caches AWT colors. A blend either mixes each RGB channel linearly between a
 * foreground and a background color or, when Java2D is active, keeps the foreground RGB and turns
 * the weight into an alpha value. Opaque and translucent results are kept in two separate
 * hashtables keyed by an integer packed from the channels and a quantized alpha, so equal inputs
 * reuse one Color object. colorOfElement and colorFromVec turn a vector with components in 0..1
 * into a clamped, cached opaque color.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.util.Hashtable;

public final class ColorUtil {
    /**
     * Maps packed RGB keys to the opaque colors built by rgbCached.
     */
    public static final Hashtable colorCache = new Hashtable();
    /**
     * Maps packed RGB-plus-alpha keys to the translucent colors built by rgbaCached.
     */
    public static final Hashtable alphaColorCache = new Hashtable();
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    /**
     * With Java2D active, the color's own alpha fraction becomes the weight of an opaque RGB mix
     * toward blendTo; otherwise the color is returned unchanged.
     */
    public static Color blendWithAlpha(Color color, Color blendTo) {
        if (SystemInfo.java2dActive) {
            return mixRgb(color, blendTo, GraphicsUtil.getAlphaFraction(color));
        }
        return color;
    }

    /**
     * With Java2D active, blendTo is ignored and the result is the color's RGB with alpha d, so d
     * must lie in 0..1 or the float Color constructor throws. Otherwise each channel is d*color +
     * (1-d)*blendTo, truncated; for example d = 0.25, red 200 over red 0 gives 50.
     */
    public static Color mixColors(Color color, Color blendTo, double d) {
        if (SystemInfo.java2dActive) {
            return new Color(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, (float) d);
        }
        return new Color((int) ((1.0 - d) * blendTo.getRed() + d * color.getRed()), (int) ((1.0 - d) * blendTo.getGreen() + d * color.getGreen()), (int) ((1.0 - d) * blendTo.getBlue() + d * color.getBlue()));
    }

    /**
     * d_x is a lower bound on the weight: d = 0.1 with d_x = 0.3 blends at 0.3.
     */
    public static Color mixClampedCached(Color color, Color blendTo, double d, double d_x) {
        if (d < d_x) {
            d = d_x;
        }
        return mixCached(color, blendTo, d);
    }

    /**
     * Same lower bound as mixClampedCached, but always uses the opaque RGB mix.
     */
    public static Color mixClampedRgb(Color color, Color blendTo, double d, double d_x) {
        if (d < d_x) {
            d = d_x;
        }
        return mixRgb(color, blendTo, d);
    }

    /**
     * With Java2D, the weight is scaled by the color's alpha fraction and returned as a cached
     * translucent color. Otherwise the opaque channel mix is cached; for example d = 0.5, green
     * 255 over green 55 gives 155.
     */
    public static Color mixCached(Color color, Color blendTo, double d) {
        if (SystemInfo.java2dActive) {
            d *= GraphicsUtil.getAlphaFraction(color);
            return rgbaCached(color.getRed(), color.getGreen(), color.getBlue(), d);
        }
        return rgbCached((int) ((1.0 - d) * blendTo.getRed() + d * color.getRed()), (int) ((1.0 - d) * blendTo.getGreen() + d * color.getGreen()), (int) ((1.0 - d) * blendTo.getBlue() + d * color.getBlue()));
    }

    /**
     * Always mixes channels linearly, whether or not Java2D is active. A weight outside 0..1 can
     * push a channel outside 0..255, which the Color constructor rejects.
     */
    public static Color mixRgb(Color color, Color blendTo, double d) {
        return rgbCached((int) ((1.0 - d) * blendTo.getRed() + d * color.getRed()), (int) ((1.0 - d) * blendTo.getGreen() + d * color.getGreen()), (int) ((1.0 - d) * blendTo.getBlue() + d * color.getBlue()));
    }

    /**
     * Computes the same result as mixCached for every input.
     */
    public static Color mixCachedAlpha(Color color, Color blendTo, double d) {
        if (SystemInfo.java2dActive) {
            d *= GraphicsUtil.getAlphaFraction(color);
            return rgbaCached(color.getRed(), color.getGreen(), color.getBlue(), d);
        }
        return rgbCached((int) ((1.0 - d) * blendTo.getRed() + d * color.getRed()), (int) ((1.0 - d) * blendTo.getGreen() + d * color.getGreen()), (int) ((1.0 - d) * blendTo.getBlue() + d * color.getBlue()));
    }

    public static final IntValue cacheKey = new IntValue(0);

    /**
     * The key packs r + 256*g + 65536*b, times 100, plus 99. For r=1, g=2, b=3 that is
     * 197121*100+99 = 19712199. The largest key, 16777215*100+99, still fits in an int.
     */
    public static Color rgbCached(int r, int g, int b) {
        cacheKey.value = ((r + 256 * (g + 256 * b)) * 100 + 99);
        Color color = (Color) colorCache.get(cacheKey);
        // A cached entry is reused only when its channels equal r, g and b; otherwise a new Color
        // replaces it under the same key.
        if (null == color || null != color && differs(r, g, b, color)) {
            color = new Color(r, g, b);
            colorCache.put(cacheKey, color);
        }
        return color;
    }

    /**
     * Alpha is quantized to 100 steps by (int)(alpha*99) in the key's last two digits, so alpha
     * 0.5 and 0.505 both map to 49 and share an entry. New entries are built through mixColors,
     * which gives a translucent color when Java2D is active.
     */
    public static Color rgbaCached(int r, int g, int b, double alpha) {
        cacheKey.value = (int) (alpha * 99.0) + (r + 256 * (g + 256 * b)) * 100;
        Color c = (Color) alphaColorCache.get(cacheKey);
        if (null == c || null != c && isStale(r, g, b, alpha, c)) {
            Color color = new Color(r, g, b);
            c = mixColors(color, color, alpha);
            alphaColorCache.put(cacheKey, c);
        }
        return c;
    }

    /**
     * True when any channel of the cached color differs from the requested one.
     */
    private static boolean differs(int r, int g, int b, Color color) {
        int tempR = color.getRed();
        int tempG = color.getGreen();
        int tempB = color.getBlue();
        boolean match = tempR == r && tempG == g && tempB == b;
        return !match;
    }

    /**
     * Returns false, so a translucent entry found in the cache is always reused.
     */
    private static boolean isStale(int r, int g, int b, double alpha, Color color) {
        return false;
    }

    /**
     * Same arithmetic as mixRgb but allocates a new Color on every call, bypassing the cache.
     */
    public static Color mixNew(Color color, Color blendTo, double d) {
        return new Color((int) ((1.0 - d) * blendTo.getRed() + d * color.getRed()), (int) ((1.0 - d) * blendTo.getGreen() + d * color.getGreen()), (int) ((1.0 - d) * blendTo.getBlue() + d * color.getBlue()));
    }

    /**
     * Falls back to black when the element yields no vector.
     */
    public static Color colorOfElement(Matrix2 nilValue) {
        Vec v = nilValue.toVec();
        if (null != v) {
            return colorFromVec(v);
        }
        return Color.black;
    }

    /**
     * Scales each component from 0..1 to 0..255, truncates and clamps: xr = 1.2 gives 306, clamped
     * to 255; yr = -0.1 gives -25, clamped to 0.
     */
    public static Color colorFromVec(Vec v) {
        int r = (int) (v.xr * 255.0);
        int g = (int) (v.yr * 255.0);
        int b = (int) (v.zr * 255.0);
        return rgbCached(Math.min(Math.max(r, 0), 255), Math.min(Math.max(g, 0), 255), Math.min(Math.max(b, 0), 255));
    }
}
