package app.ui;

import app.geometry.ColorChoice;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.util.HashMap;

/**
 * This class offers some convenient methods which simplify working with
 * colors.  The methods, which return a color constant cache there results,
 * so equal colors are represented by equal objects.
 */
final public class ColorUtil {

   /**
    * Holds every color that cachedColor creates, and entries are never removed.
    */
   private static final HashMap cache = new HashMap(256);

    public static final Color transparent = new Color(0, 0, 0, 0);

    /**
     * The weight is c1's own alpha, so a half-transparent c1 counts for about half.
     */
    public static Color blendColors(Color c1, Color c2) {
        return blendColorsWeighted(
            c1,
            c2,
            GraphicsUtil.getAlphaFraction(c1));
    }

    /**
     * returns c1.fade(fade) but at least min is even if fade is lower
     */
    public static Color fadeColorClamped(Color c1, double fade, double min) {
        if (fade < min)
            fade = min;
        return fadeColor(c1, fade);
    }

    /**
     * Same as fadeColorClamped, but with blending.
     */
    public static Color blendColorsClamped(Color c1, Color c2, double weight, double min) {
        if (weight < min)
            weight = min;
        return ColorUtil.blendColorsWeighted(c1, c2, weight);
    }

    public static Color fadeColor(Color c1, double fade) {
    	// The requested fade is scaled by c1's existing alpha, so fading never makes a color more
    	// opaque than it is.
    	double nfade = fade * GraphicsUtil.getAlphaFraction(c1);
        return ColorUtil.cachedColor(
    c1.getRed(),
    c1.getGreen(),
    c1.getBlue(),
    nfade);
    }

    /**
     * Make c2 to a more c1-like color.
     * @param  c1  the more influencing color
     * @param  c2  the background color
     * @param  fc1  the ratio at which c1 will influence the result
     * @return  the blended color
     */
    public static Color blendColorsWeighted(Color c1, Color c2, double fc1) {
    	// The result is always opaque, whatever the input alphas are. Channels are truncated, e.g.
    	// 0.5*255 + 0.5*0 gives 127.
    	return ColorUtil.colorOf (
    (int) ((1.0 - fc1) * c2.getRed() + fc1 * c1.getRed()),
    (int) ((1.0 - fc1) * c2.getGreen() + fc1 * c1.getGreen()),
    (int) ((1.0 - fc1) * c2.getBlue() + fc1 * c1.getBlue()));
    }

    public static Color dimColor(Color back, double amount) {
        double alpha = amount * GraphicsUtil.getAlphaFraction(back);
        return ColorUtil.cachedColor(
    back.getRed(),
    back.getGreen(),
    back.getBlue(),
    alpha);
    }

    /**
     * Alpha 1 gives 255, which is fully opaque.
     */
    public static Color colorOf(int r, int g, int b) {
    	return ColorUtil.cachedColor(r, g, b, 1);
    }

    /**
         * for searching in the cache
         */
        private static ColorChoice lookupKey=new ColorChoice();

    /**
     * This method returns a Color object with caching. So repeatedly calling
     * this method with the same parameters does not create new colors all the
     * time, but equal parameters will always result in identical objects.
     *
     * @param r red ratio
     * @param g green ratio
     * @param b blue ratio
     * @param a alpha factor
     *
     * @return the corresponding color object
     */
    public static Color cachedColor(final int r, final int g, final int b, final double a) {
        // Truncated, e.g. a = 0.5 gives 127.
        int alpha = (int) (a * 255);
        // Packs alpha, red, green and blue as base-256 digits, e.g. r=1, g=0, b=0 at full alpha
        // gives 255 + 256 = 511.
        lookupKey.value=alpha + 256*(r + 256*(g + 256*b));
        Color c = (Color) cache.get(lookupKey);
        if (c == null) {
            c = new Color(r,g,b,alpha);
            cache.put(lookupKey, c);
        }
        return c;
    }

    /**
     * between 0.0 and 1.0
     *
     * @param from
     * @param to
     * @param i
     *
     * @return a new color
     */
    public static Color mixColors(final Color from, final Color to, final double i) {
        // Not cached, so it always returns a new object. i = 1 gives from and i = 0 gives to.
        return new Color((int) ((1 - i) * to.getRed() + i * from.getRed()),
            (int) ((1 - i) * to.getGreen() + i * from.getGreen()),
            (int) ((1 - i) * to.getBlue() + i * from.getBlue()));
    }

    /**
     * given color has all values between 0.0 and 1.0
     *
     * @param arg a list value
     * @return Color
     */
    public static Color colorFromValue(final ComplexList arg) {
        final Vec c = arg.toVec();
        // A list that has no vector form gives black.
        return c == null ? Color.black : colorFromVec(c);
    }

    /**
     * In diesem Vec sind die Werte aus cindyscript, d.h. repraesentiert
     * {colors.lightblue} ein Objekt vom Typ Vec, dann sind die drei Koordinaten
     * Floatzahlen im Intervall von Null bis Eins.
     *
     * @param c
     * @return corresponding Java2d color
     */
    public static Color colorFromVec(final Vec c) {
        int rr = (int) (c.real1 * 255);
        int gg = (int) (c.real2 * 255);
        int bb = (int) (c.real3 * 255);
        // Out-of-range values are clamped, e.g. 1.2 gives 306 and then 255, and -0.1 gives -25 and
        // then 0.
        return colorOf(Math.min(Math.max(rr, 0), 255),
            Math.min(Math.max(gg, 0), 255),
            Math.min(Math.max(bb, 0), 255));
    }
}
