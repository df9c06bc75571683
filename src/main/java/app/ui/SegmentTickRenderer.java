/*
 * Paint layer that, only in a EuclideanPort, draws a pale yellow band with grey outline along the
 * segment from start to end, small black crosses at each scale step, and a label with the
 * coefficient the geometry model computes from va and vb. transformStart and transformEnd, or
 * setStart and setEnd, must set both endpoints before draw; getInstance returns one shared static
 * instance.
 */
package app.ui;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

public class SegmentTickRenderer implements PaintLayer {

    private Point start;
    private Point end;
    private Polygon poly;
    private Complex coeff;
    private Vec va;
    private Vec vb;
    public GeometryModel model;
    private static SegmentTickRenderer instance = new SegmentTickRenderer();

    public SegmentTickRenderer() {
        start = new Point();
        end = new Point();
        // draw fills the four corner arrays in place on every paint.
        poly = new Polygon(new int[4], new int[4], 4);
        coeff = new Complex();
        model = GeometryModel.EUCLIDEAN;
        va = new Vec();
        vb = new Vec();
    }

    /**
     * Changes which geometry model computes the label; it is Euclidean by default.
     */
    public void setStyle(GeometryModel style) {
        model = style;
    }

    public void drawOverlay(Graphics2D g, DrawContext ctx) {
    }

    public void draw(Graphics2D g, DrawContext ctx) {
        if (ctx instanceof EuclideanPort) {
            double dx = end.x - start.x;
            double dy = end.y - start.y;
            double len = Math.sqrt(dx * dx + dy * dy);
            // Coinciding endpoints give no direction to normalize, so nothing is drawn.
            if (len == 0.0D)
                return;
            double ndx = dx / len;
            double ndy = dy / len;
            // sdx and sdy are one scale unit along the segment in pixels; the band reaches half a
            // unit past each end.
            double sc = ((EuclideanPort) ctx).getScale();
            double sdx = sc * ndx;
            double sdy = sc * ndy;
            // ruler-shaped band around the segment, 4 px to each side
            poly.xpoints[0] = (int) (((double) start.x - ndy * 4D) - sdx / 2D);
            // Example: start (0,0), end (100,0) and scale 20 give corner x values -10, 110, 110,
            // -10 and y values 4, 4, -4, -4.
            poly.xpoints[1] = (int) (((double) end.x - ndy * 4D) + sdx / 2D);
            poly.xpoints[2] = (int) (((double) end.x + ndy * 4D) + sdx / 2D);
            poly.xpoints[3] = (int) (((double) start.x + ndy * 4D) - sdx / 2D);
            poly.ypoints[0] = (int) (((double) start.y + ndx * 4D) - sdy / 2D);
            poly.ypoints[1] = (int) (((double) end.y + ndx * 4D) + sdy / 2D);
            poly.ypoints[2] = (int) (((double) end.y - ndx * 4D) + sdy / 2D);
            poly.ypoints[3] = (int) (((double) start.y - ndx * 4D) - sdy / 2D);
            g.setColor(new Color(1.0F, 1.0F, 0.6F));
            g.fillPolygon(poly.xpoints, poly.ypoints, poly.npoints);
            g.setColor(new Color(0.4F, 0.4F, 0.4F));
            g.drawPolygon(poly.xpoints, poly.ypoints, poly.npoints);
            g.setColor(Color.black);
            // small cross at every scale unit along the segment
            for (int i = 1; (double) i * sc < len + sc / 2D; i++) {
                g.drawLine((int) ((double) start.x + (double) i * sdx + 0.5D), (int) ((double) start.y + (double) i * sdy + 0.5D), (int) ((double) start.x + (double) i * sdx - 0.5D), (int) ((double) start.y + (double) i * sdy - 0.5D));
                g.drawLine((int) ((double) start.x + (double) i * sdx - 0.5D), (int) ((double) start.y + (double) i * sdy + 0.5D), (int) ((double) start.x + (double) i * sdx + 0.5D), (int) ((double) start.y + (double) i * sdy - 0.5D));
            }

            int dw = 10;
            // The label sits 10 px right of the midpoint and 20 px lower when ndx*ndy is zero or
            // negative, otherwise 10 px higher.
            int dh = ndx * ndy <= 0.0D ? 20 : -10;
            // coeff is overwritten on each draw from the stored va and vb.
            model.computeCoefficient(va, vb, coeff);
            g.drawString(coeff.toText(), (int) ((double) (start.x + end.x) / 2D + (double) dw), (int) ((double) (start.y + end.y) / 2D + (double) dh));
            return;
        }
    }

    public static SegmentTickRenderer getInstance() {
        return instance;
    }

    /**
     * start receives the moved screen point, and v1 is kept in va through assign for the label.
     */
    public void transformStart(Vec v1, AbstractPointMover e) {
        e.toPoint(v1, start);
        va.assign(v1);
    }

    /**
     * Mirrors transformStart for the end point and vb.
     */
    public void transformEnd(Vec v1, AbstractPointMover e) {
        e.toPoint(v1, end);
        vb.assign(v1);
    }

    /** The text tool's name for transformStart. */
    public void setStart(Vec v1, AbstractPointMover e) {
        transformStart(v1, e);
    }

    /** The text tool's name for transformEnd. */
    public void setEnd(Vec v1, AbstractPointMover e) {
        transformEnd(v1, e);
    }
}
