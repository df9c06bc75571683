/*
 * Draws the trace in one solid color by overriding ZebraTraceHinter.colorFor, and adds a 4-pixel
 * dot at the first point.
 */
package de.telnetec.strokes.hinter;

import app.ui.Coordinates;
import app.ui.DrawContext;
import app.ui.ElementSequence;

import java.awt.Color;
import java.awt.Graphics2D;

public class RedLineHinter extends ZebraTraceHinter {

    private Color lineColor = new Color(200, 70, 70);

    public void drawElementOverlay(Graphics2D g, DrawContext dc, ElementSequence es) {
        if (es.size() > 0) {
            Coordinates p = es.first();
            // The dot uses whatever color the graphics holds on entry, since colorFor is applied
            // only inside the superclass loop.
            g.fillOval(p.getX() - 2, p.getY() - 2, 4, 4);
        }
        super.drawElementOverlay(g, dc, es);
    }

    public Color colorFor(boolean odd) {
        return lineColor;
    }

    /**
     * Takes effect at the next draw, because colorFor reads this field for every segment.
     */
    public void setLineColor(Color c) {
        lineColor = c;
    }
}
