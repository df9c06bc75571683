/*
 * Overlays the segmentation that PathSegmenter produces for the sequence: translucent dark-red
 * boxes first, then translucent green lines between stroke points.
 */
package de.telnetec.strokes.hinter;

import app.ui.Coordinates;
import app.ui.DrawContext;
import app.ui.ElementRenderer;
import app.ui.ElementSequence;
import app.ui.PathSegmenter;
import app.ui.SegmentList;

import java.awt.Color;
import java.awt.Graphics2D;

public class SegmentsHinter extends ElementRenderer {
    private static final String[] segmentKeys = {"Segments"};
    private static final Color fillColor = new Color(80, 20, 20, 120),
            lineColor = new Color(20, 120, 20, 120);

    public void drawElementOverlay(Graphics2D g, DrawContext dc, ElementSequence es) {
        SegmentList sl = PathSegmenter.getSegments(es);

        // Boxes are filled before lines are drawn, so the lines stay on top.
        g.setColor(fillColor);
        for (int box = 0; box < sl.boxCount(); box++) {
            g.fillRect(sl.getMinX(box), sl.getMinY(box), sl.getWidth(box), sl.getHeight(box));
        }
        g.setColor(lineColor);
        for (int line = 0; line < sl.lineCount(); line++) {
            // A line's getX and getY are used as element indices into the sequence, not as
            // coordinates; values 3 and 7 join elements 3 and 7.
            Coordinates p1 = es.getElementAt(sl.getX(line));
            Coordinates p2 = es.getElementAt(sl.getY(line));
            g.drawLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
        }
    }
}
