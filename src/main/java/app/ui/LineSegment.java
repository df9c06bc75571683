/*
 * A toggle tool for a wire drawn between two connector nodes on a CircuitPanel. Its color comes
 * from the label pin's DisplayMode value when a label is set, and otherwise from the style index
 * into PALETTE. Hit testing combines the distance from the infinite line with a bounding box test.
 * save writes a hardware block that calls setPos with the end coordinates and point sizes; setPos
 * needs source, which activate sets, and rebuilds the wire by reusing or creating WireNodes at
 * those positions.
 */
package app.ui;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;

public class LineSegment extends ToggleTool {

    public ConnectorNode start;
    public ConnectorNode end;

    public CircuitPanel source;

    public int style = 0;

    public PointHandle label = null;

    public PointHandle getLabel() {
        return label;
    }

    public void setLabel(PointHandle label) {
        this.label = label;
    }

    /** The same as getLabel: the pin whose signal the wire carries. */
    public PointHandle getJunction() {
        return getLabel();
    }

    /**
     * Indexed by style or by DisplayMode.getModeValue; a value outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Color[] PALETTE = { Color.white, Color.black, Color.blue,
            Color.red, Color.lightGray };

    public int getStyle() {
        return style;
    }

    public String toString() {
        return start + "<-->" + end;
    }

    @Override
    public void drawHighlight(Graphics g) {
        if (!isEnabled()) {
            return;
        }
        // The line is drawn four times, offset one pixel left, up, right and down, for a white
        // halo; the translations add up to zero, so g ends untranslated.
        g.setColor(Color.white);
        g.translate(-1, 0);
        g.drawLine(start.getX(), start.getY(), end.getX(), end.getY());
        g.translate(1, -1);
        g.drawLine(start.getX(), start.getY(), end.getX(), end.getY());
        g.translate(1, 1);
        g.drawLine(start.getX(), start.getY(), end.getX(), end.getY());
        g.translate(-1, 1);
        g.drawLine(start.getX(), start.getY(), end.getX(), end.getY());
        g.translate(0, -1);

    }

    @Override
    public void drawLine(Graphics g) {

        PointHandle p = getLabel();
        if (p != null) {
            Object val = p.getValue();
            if (val instanceof DisplayMode) {
                DisplayMode dm = (DisplayMode) val;
                // A label whose value is not a DisplayMode draws black, whatever the style.
                g.setColor(PALETTE[dm.getModeValue()]);
            } else
                g.setColor(Color.black);
        } else
            g.setColor(PALETTE[getStyle()]);
        g.drawLine(start.getX(), start.getY(), end.getX(), end.getY());
    }

    private boolean isNear(int x, int y) {
        // Tolerance in pixels, used for the box here and matched by the 6 in hitTest.
        int s = 6;

        int x0 = start.getX();
        int x1 = end.getX();
        int y0 = start.getY();
        int y1 = end.getY();

        // The point must lie inside the segment's bounding box grown by s on every side; the
        // bounds are strict.
        if (x > (x0 < x1 ? x0 : x1) - s && x < (x0 < x1 ? x1 : x0) + s
                && y > (y0 < y1 ? y0 : y1) - s
                && y < (y0 < y1 ? y1 : y0) + s)
            return true;
        else
            return false;
    }

    @Override
    public Object hitTest(int x, int y) {
        // (ldx, ldy) is a normal to the segment with length l.
        double ldx = (end.getY() - start.getY());
        double ldy = -(end.getX() - start.getX());
        double l = Math.sqrt(ldx * ldx + ldy * ldy);

        // dist is the dot product with the unnormalised normal, so it equals the perpendicular
        // distance times l, and comparing it with 6 * l is a 6-pixel test without a division.
        // Example: segment (0,0)-(10,0) and point (5,3) give ldx 0, ldy -10, l 10 and dist -30; 30
        // < 60 and the box test passes, so the wire is hit.
        double dist = (x - start.getX()) * ldx + (y - start.getY()) * ldy;

        // For a zero-length segment both l and dist are 0, so this test always fails.
        if ((dist > 0.0d ? dist : -dist) < 6 * l) {
            if (isNear(x, y)) {
                return this;
            }
        }
        return null;
    }

    @Override
    public void save(PrintWriter p) {
        String s = this.getClass().getName();
        // Keeps only the simple class name, LineSegment here.
        s = s.substring(s.lastIndexOf(".") + 1, s.length());
        p.println("hardware { " + s + "();");

        // Writes the call that setPos answers on load: start x and y, end x and y, then the two
        // point sizes.
        p.println("   setPos(" + start.getX() + "," + start.getY() + ","
                + end.getX() + "," + end.getY() + "," + start.getPointSize()
                + "," + end.getPointSize() + ");");

        p.println("   }");
    }

    @Override
    public void activate(Dispatcher ui) {
        // setPos and nodeAt read source, so activate must run before a saved wire is loaded.
        this.source = ui.overlay;
    }

    /**
     * The operation of a file's hardware block, as save writes it: the board gets a wire between
     * the nodes at the two ends, a pin or junction there or else a new junction, as a drawn one.
     */
    public void setPos(Complex sx, Complex sy, Complex ex, Complex ey, Complex ss, Complex es) {
        source.addWire(nodeAt(sx, sy, ss), nodeAt(ex, ey, es));
        source.rebuildNodes();
    }

    private ConnectorNode nodeAt(Complex x, Complex y, Complex size) {
        Object found = source.findObjectAt((int) x.real, (int) y.real);
        // Only a WireNode found at the spot is reused; any other hit, or none, gives a new
        // WireNode moved there.
        ConnectorNode node = found instanceof WireNode ? (WireNode) found : new WireNode();
        if (node != found)
            node.moveTo((int) x.real, (int) y.real);
        // Each Complex argument contributes only its real part, truncated to int.
        node.setPointSize((int) size.real);
        return node;
    }
}
