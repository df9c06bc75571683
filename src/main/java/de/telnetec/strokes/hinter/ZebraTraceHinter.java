/*
 * Draws the point trace as a polyline whose segments alternate between near-white and near-black.
 * Subclasses change the colors through colorFor and the points through pointIterator;
 * drawElementOverlay calls both per draw.
 */
package de.telnetec.strokes.hinter;

import app.ui.ColorUtil;
import app.ui.Coordinates;
import app.ui.DrawContext;
import app.ui.ElementRenderer;
import app.ui.ElementSequence;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

public class ZebraTraceHinter extends ElementRenderer {

    private static final Color lightColor = ColorUtil.colorOf(240, 240, 240),
            darkColor = ColorUtil.colorOf(15, 15, 15);

    public void drawElementOverlay(Graphics2D g, DrawContext dc, ElementSequence es) {
        Iterator i = pointIterator(es);
        // odd flips before each segment, so the first segment gets colorFor(false), which is dark,
        // the second light, and so on.
        boolean odd = true;
        if (i.hasNext()) {
            Coordinates p = (Coordinates) i.next();
            int px = p.getX(), py = p.getY();
            while (i.hasNext()) {
                p = (Coordinates) i.next();
                // Flipping per segment rather than per point keeps adjacent segments in different
                // colors.
                odd = !odd;
                g.setColor(colorFor(odd));
                g.drawLine(px, py, p.getX(), p.getY());
                px = p.getX();
                py = p.getY();
            }
        }
    }

    /**
     * Hook for subclasses; RedLineHinter returns one color whatever odd is.
     */
    public Color colorFor(boolean odd) {
        return odd ? lightColor : darkColor;
    }

    /**
     * Hook that supplies the points to trace; the default walks the whole sequence.
     */
    public Iterator pointIterator(ElementSequence es) {
        return es.iterator();
    }
}
