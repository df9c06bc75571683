/*
 * Static helpers that draw circles, polylines, polygons, wide or dashed lines and arrow heads onto
 * an AWT `Graphics`. Higher-level calls reduce to a few primitives. Line calls go through
 * `drawWideLine`, thickened "dot" modes repeat one primitive at small pixel offsets, and arrow
 * heads compute six points that `drawArrowShape` turns into strokes or filled polygons. Every call
 * reuses the same static `circle`, `line`, point buffers and fill colour, so calls must not
 * overlap across threads. `setColor` only affects later filled-and-outlined arrow heads.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

public class PrimitiveRenderer {
    /**
     * One ellipse reused by all circle methods; its frame is overwritten before each draw, so no
     * call keeps a reference to it.
     */
    private static Ellipse2D circle = new Ellipse2D.Double();
    /**
     * An 11-by-11 disc; the static block then appends a cross-shaped outline to the same path.
     */
    public static final GeneralPath crossShape = new GeneralPath(new Ellipse2D.Double(0.0, 0.0, 11.0, 11.0));
    /**
     * Scratch point buffers for arrow-head polygons, filled through `addPoint`; they hold 80
     * entries and `addPoint` does no bounds check, so callers must stay under that count.
     */
    public static int bufX[] = new int[80];
    public static int bufY[] = new int[80];
    /**
     * Number of valid entries in `bufX`/`bufY`; reset to zero before each polygon is built.
     */
    private static int nPoints = 0;
    private static Line2D line = new Line2D.Double();
    /**
     * Fill colour for arrow type 1 only; the outline of that arrow uses the `Graphics` colour.
     */
    private static Color col = Color.white;

    static {
        // Even-odd winding makes the cross, which lies wholly inside the disc, a hole, so filling
        // the path paints a disc with a cross cut out, centred on (5.5, 5.5).
        crossShape.setWindingRule(Path2D.WIND_EVEN_ODD);
        crossShape.moveTo(3.75f, 2.75f);
        crossShape.lineTo(5.50f, 4.50f);
        crossShape.lineTo(7.25f, 2.75f);
        crossShape.lineTo(8.25f, 3.75f);
        crossShape.lineTo(6.50f, 5.50f);
        crossShape.lineTo(8.25f, 7.25f);
        crossShape.lineTo(7.25f, 8.25f);
        crossShape.lineTo(5.50f, 6.50f);
        crossShape.lineTo(3.75f, 8.25f);
        crossShape.lineTo(2.75f, 7.25f);
        crossShape.lineTo(4.50f, 5.50f);
        crossShape.lineTo(2.75f, 3.75f);
        crossShape.closePath();
    }

    /**
     * `size` is a radius: the frame's corner is the centre minus `size` and its width is twice
     * `size`, so size 3 at (10, 10) gives a 6-by-6 box from (7, 7).
     */
    public static void drawCircle(Graphics2D g, double size, Vector2D at) {
        circle.setFrame(at.getXCoord() - size, at.getYCoord() - size, 2 * size, 2 * size);
        g.draw(circle);
    }

    public static void fillCircle(Graphics2D g, double size, Vector2D at) {
        circle.setFrame(at.getXCoord() - size, at.getYCoord() - size, 2 * size, 2 * size);
        g.fill(circle);
    }

    /**
     * Sizes at or above 0x186a0, and NaN sizes, are skipped, so nothing is drawn for them; other
     * values, including negative ones, reach `setFrame`.
     */
    public static void drawCircleAt(Graphics2D g, double size, double x, double y) {
        if ((size >= 0x186a0) || Double.isNaN(size)) {
            return;
        } else {
            circle.setFrame(x - size, y - size, 2 * size, 2 * size);
            g.draw(circle);
            return;
        }
    }

    public static void fillCircleAt(Graphics2D g, double size, double x, double y) {
        if ((size >= 0x186a0) || Double.isNaN(size)) {
            return;
        } else {
            circle.setFrame(x - size, y - size, 2 * size, 2 * size);
            g.fill(circle);
            return;
        }
    }

    /**
     * Shifts the origin by (i, j), draws, then shifts back, so the caller's transform is unchanged
     * on return; the dot modes below rely on this to stamp offset copies.
     */
    public static void drawPolylineAt(Graphics g, int ax[], int ay[], int n, int i, int j) {
        g.translate(i, j);
        g.drawPolyline(ax, ay, n);
        g.translate(-i, -j);
    }

    public static void drawPolygonAt(Graphics g, int ax[], int ay[], int n, int i, int j) {
        g.translate(i, j);
        g.drawPolygon(ax, ay, n);
        g.translate(-i, -j);
    }

    public static void fillPolygon(Graphics g, int ax[], int ay[], int n) {
        if (n == 0) {
            return;
        } else {
            g.fillPolygon(ax, ay, n);
            return;
        }
    }

    /**
     * Thickens a polyline by drawing copies at small offsets: mode 0 or fewer than one point draws
     * nothing, 1 draws once, 2 adds the four neighbours one pixel away (a plus), and 3 adds a ring
     * of twelve offsets at distance about two.
     */
    public static void drawPolylineDots(Graphics g, int ax[], int ay[], int n, int mode) {
        if ((mode == 0) || (n < 1)) {
            return;
        } else if (mode == 1) {
            drawPolylineAt(g, ax, ay, n, 0, 0);
            return;
        } else if (mode == 2) {
            drawPolylineAt(g, ax, ay, n, 0, 0);
            drawPolylineAt(g, ax, ay, n, -1, 0);
            drawPolylineAt(g, ax, ay, n, 1, 0);
            drawPolylineAt(g, ax, ay, n, 0, -1);
            drawPolylineAt(g, ax, ay, n, 0, 1);
            return;
        } else if (mode == 3) {
            drawPolylineAt(g, ax, ay, n, 0, 0);
            drawPolylineAt(g, ax, ay, n, -2, 0);
            drawPolylineAt(g, ax, ay, n, -2, -1);
            drawPolylineAt(g, ax, ay, n, -1, -2);
            drawPolylineAt(g, ax, ay, n, 0, -2);
            drawPolylineAt(g, ax, ay, n, 1, -2);
            drawPolylineAt(g, ax, ay, n, 2, -1);
            drawPolylineAt(g, ax, ay, n, 2, 0);
            drawPolylineAt(g, ax, ay, n, 2, 1);
            drawPolylineAt(g, ax, ay, n, 1, 2);
            drawPolylineAt(g, ax, ay, n, 0, 2);
            drawPolylineAt(g, ax, ay, n, -1, 2);
            drawPolylineAt(g, ax, ay, n, -2, 1);
            return;
        } else {
            // For mode 4 and above the radius is mode minus one. For each i in [-m, m], j is
            // floor(sqrt(m²-i²)), and copies are stamped on that circle and along both axes. For
            // mode 4 (m = 3), i = -2 gives j = 2, i = -1 gives j = 2 and i = 0 gives j = 3.
            // Offsets repeat, so some copies are drawn more than once.
            mode--;
            for (int i = -mode; i < mode + 1; i++) {
                int j = (int) Math.sqrt(mode * mode - i * i);
                drawPolylineAt(g, ax, ay, n, i, j);
                drawPolylineAt(g, ax, ay, n, i, 0);
                drawPolylineAt(g, ax, ay, n, i, -j);
                drawPolylineAt(g, ax, ay, n, j, i);
                drawPolylineAt(g, ax, ay, n, 0, i);
                drawPolylineAt(g, ax, ay, n, -j, i);
            }

            return;
        }
    }

    /**
     * Same offset pattern as `drawPolylineDots`, applied to a closed polygon; unlike that method,
     * there is no guard on `n`.
     */
    public static void drawPolygonDots(Graphics g, int ax[], int ay[], int n, int mode) {
        if (mode == 0) {
            return;
        } else if (mode == 1) {
            drawPolygonAt(g, ax, ay, n, 0, 0);
            return;
        } else if (mode == 2) {
            drawPolygonAt(g, ax, ay, n, 0, 0);
            drawPolygonAt(g, ax, ay, n, -1, 0);
            drawPolygonAt(g, ax, ay, n, 1, 0);
            drawPolygonAt(g, ax, ay, n, 0, -1);
            drawPolygonAt(g, ax, ay, n, 0, 1);
            return;
        } else if (mode == 3) {
            drawPolygonAt(g, ax, ay, n, 0, 0);
            drawPolygonAt(g, ax, ay, n, -2, 0);
            drawPolygonAt(g, ax, ay, n, -2, -1);
            drawPolygonAt(g, ax, ay, n, -1, -2);
            drawPolygonAt(g, ax, ay, n, 0, -2);
            drawPolygonAt(g, ax, ay, n, 1, -2);
            drawPolygonAt(g, ax, ay, n, 2, -1);
            drawPolygonAt(g, ax, ay, n, 2, 0);
            drawPolygonAt(g, ax, ay, n, 2, 1);
            drawPolygonAt(g, ax, ay, n, 1, 2);
            drawPolygonAt(g, ax, ay, n, 0, 2);
            drawPolygonAt(g, ax, ay, n, -1, 2);
            drawPolygonAt(g, ax, ay, n, -2, 1);
            return;
        } else {
            mode--;
            for (int i = -mode; i < mode + 1; i++) {
                int j = (int) Math.sqrt(mode * mode - i * i);
                drawPolygonAt(g, ax, ay, n, i, j);
                drawPolygonAt(g, ax, ay, n, i, 0);
                drawPolygonAt(g, ax, ay, n, i, -j);
                drawPolygonAt(g, ax, ay, n, j, i);
                drawPolygonAt(g, ax, ay, n, 0, i);
                drawPolygonAt(g, ax, ay, n, -j, i);
            }

            return;
        }
    }

    /**
     * Same offset pattern again, but stamps circle outlines of radius `r` at double-precision
     * centres through `drawCircleAt`, so its size guard applies to every stamp.
     */
    public static void drawDots(Graphics2D g, double r, double x, double y, int mode) {
        if (mode == 0) {
            return;
        } else if (mode == 1) {
            drawCircleAt(g, r, x, y);
            return;
        } else if (mode == 2) {
            drawCircleAt(g, r, x, y);
            drawCircleAt(g, r, x - 1.0D, y);
            drawCircleAt(g, r, x + 1.0D, y);
            drawCircleAt(g, r, x, y - 1.0D);
            drawCircleAt(g, r, x, y + 1.0D);
            return;
        } else if (mode == 3) {
            drawCircleAt(g, r, x, y);
            drawCircleAt(g, r, x - 2D, y);
            drawCircleAt(g, r, x - 2D, y - 1.0D);
            drawCircleAt(g, r, x - 1.0D, y - 2D);
            drawCircleAt(g, r, x, y - 2D);
            drawCircleAt(g, r, x + 1.0D, y - 2D);
            drawCircleAt(g, r, x + 2D, y - 1.0D);
            drawCircleAt(g, r, x + 2D, y);
            drawCircleAt(g, r, x + 2D, y + 1.0D);
            drawCircleAt(g, r, x + 1.0D, y + 2D);
            drawCircleAt(g, r, x, y + 2D);
            drawCircleAt(g, r, x - 1.0D, y + 2D);
            drawCircleAt(g, r, x - 2D, y + 1.0D);
            return;
        } else {
            mode--;
            for (int i = -mode; i < mode + 1; i++) {
                int j = (int) Math.sqrt(mode * mode - i * i);
                drawCircleAt(g, r, x + i, y + j);
                drawCircleAt(g, r, x + i, y);
                drawCircleAt(g, r, x + i, y - j);
                drawCircleAt(g, r, x + j, y + i);
                drawCircleAt(g, r, x, y + i);
                drawCircleAt(g, r, x - j, y + i);
            }

            return;
        }
    }

    private static void resetBuffer() {
        nPoints = 0;
    }

    /**
     * Appends the first point again so the ring ends where it started.
     */
    private static void flushPolygon() {
        addPoint(bufX[0], bufY[0]);
    }

    /**
     * With the shift, -0.7 gives (int) 9.79 - 10 = -1 rather than 0, 2.5 gives 2 and 2.51 gives 3,
     * since 0.49 is added before truncation. The shift only keeps this rounding for values above
     * about -10.49.
     */
    private static void addPoint(double x, double y) {
        // shifting by 10 before the int cast keeps the rounding consistent for slightly negative values
        bufX[nPoints] = (int) (x + 0.48999999999999999D + 10D) - 10;
        bufY[nPoints] = (int) (y + 0.48999999999999999D + 10D) - 10;
        nPoints++;
    }

    /**
     * Splits the segment into an odd number of equal parts and draws every other one, so a dash
     * always starts at (x1, y1) and the last dash ends at (x2, y2).
     */
    public static void drawDashedSegment(Graphics2D g, double x1, double y1, double x2, double y2, int lineSize, boolean renderTransparent) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double slen = Math.sqrt(dx * dx + dy * dy);
        double udx = dx / slen;
        double udy = dy / slen;
        double delta = 0.0D;
        // The cast applies to `slen` before the division. For length 100 and line size 1 the
        // divisor is 12, giving 8 parts, which the next step makes 9, each about 11.1 long. That
        // yields five dashes. Longer gaps come with thicker lines because the divisor grows by 2
        // per extra width.
        int nSegments = (int) slen / (12 + 2 * (lineSize - 1));
        // An even count would leave a gap at the end; bumping to odd also turns a count of 0
        // (segments shorter than the divisor) into 1, a single full-length dash.
        if (nSegments % 2 == 0) {
            nSegments++;
        }
        double seglen = slen / nSegments;
        // `delta` advances by two parts, one dash and one gap. A zero-length segment never enters
        // the loop, because 0 < 0 is false.
        while (delta < slen) {
            if (delta + seglen > slen) {
                double len = slen;
            }
            drawWideLine(g, x1 + delta * udx, y1 + delta * udy, x1 + (delta + seglen) * udx,
                    y1 + (delta + seglen) * udy, lineSize, renderTransparent);
            delta += 2 * seglen;
        }
    }

    /**
     * Draws the segment four times, shifted one pixel left, right, up and down, solid or dashed,
     * with `renderTransparent` always false.
     */
    public static void drawOutlinedLine(Graphics2D g, Vector2D a, Vector2D b, int lineSize, boolean dash) {
        if (!dash) {
            drawWideLine(g, a.getXCoord() - 1D, a.getYCoord(), b.getXCoord() - 1D, b.getYCoord(), lineSize, false);
            drawWideLine(g, a.getXCoord() + 1D, a.getYCoord(), b.getXCoord() + 1D, b.getYCoord(), lineSize, false);
            drawWideLine(g, a.getXCoord(), a.getYCoord() - 1D, b.getXCoord(), b.getYCoord() - 1D, lineSize, false);
            drawWideLine(g, a.getXCoord(), a.getYCoord() + 1D, b.getXCoord(), b.getYCoord() + 1D, lineSize, false);
        } else {
            drawDashedSegment(g, a.getXCoord() - 1D, a.getYCoord(), b.getXCoord() - 1D, b.getYCoord(), lineSize, false);
            drawDashedSegment(g, a.getXCoord() + 1D, a.getYCoord(), b.getXCoord() + 1D, b.getYCoord(), lineSize, false);
            drawDashedSegment(g, a.getXCoord(), a.getYCoord() - 1D, b.getXCoord(), b.getYCoord() - 1D, lineSize, false);
            drawDashedSegment(g, a.getXCoord(), a.getYCoord() + 1D, b.getXCoord(), b.getYCoord() + 1D, lineSize, false);
        }
    }

    public static void drawLine(Graphics2D g, Vector2D a, Vector2D b, int lineSize, boolean dashed, boolean transparent) {
        if (!dashed) {
            drawWideLine(g, a.getXCoord(), a.getYCoord(), b.getXCoord(), b.getYCoord(), lineSize, transparent);
        } else {
            drawDashedSegment(g, a.getXCoord(), a.getYCoord(), b.getXCoord(), b.getYCoord(), lineSize, transparent);
        }
    }

    public static void drawStrokeLine(Graphics2D g, double x1, double y1, double x2, double y2, double lineSize) {
        drawWideLine(g, x1, y1, x2, y2, (int) lineSize, false);
    }

    /**
     * Widths below 1 draw nothing. Otherwise the line is stroked with a `BasicStroke` of the given
     * width, reusing the shared `line` object.
     */
    public static void drawWideLine(Graphics2D g, double x1, double y1, double x2, double y2, int lineSize, boolean renderTransparent) {
        if (lineSize < 1) {
            return;
        }
        // The previous stroke is put back afterwards so callers sharing this `Graphics` are not
        // left with the wide stroke.
        Stroke s = g.getStroke();
        g.setStroke(new BasicStroke(lineSize));
        line.setLine(x1, y1, x2, y2);
        g.draw(line);
        g.setStroke(s);
    }

    public static void setColor(Color color) {
        col = color;
    }

    /**
     * The four translations move the origin to (1, 0), (0, 1), (-1, 0) and (0, -1) in turn, and
     * the final one returns it to the start, so the arrow head is drawn four times around its true
     * position and the net translation is zero.
     */
    public static void drawShadowLine(Graphics2D g, Vector2D a, Vector2D b, int rho, int style, int size, int lineSize) {
        g.translate(1, 0);
        drawArrowHead(g, a, b, rho, style, size, lineSize);
        g.translate(-1, 1);
        drawArrowHead(g, a, b, rho, style, size, lineSize);
        g.translate(-1, -1);
        drawArrowHead(g, a, b, rho, style, size, lineSize);
        g.translate(1, -1);
        drawArrowHead(g, a, b, rho, style, size, lineSize);
        g.translate(0, 1);
    }

    /**
     * Draws only the arrow head at `a`, taking type and size from the endpoint style and width
     * from the line style; a null style on either side draws nothing.
     */
    public static void drawStyledLine(Graphics2D g, Vector2D a, Vector2D b, int rho, StyleProperties styleProp, EndpointStyle st) {
        if ((styleProp == null) || (st == null)) {
            return;
        } else {
            drawArrowHead(g, a, b, rho, st.getType(), st.getSize(), styleProp.getLineSize());
            return;
        }
    }

    public static void drawStyledLineShadow(Graphics2D g, Vector2D a, Vector2D b, int rho, StyleProperties styleProp, EndpointStyle st) {
        if ((styleProp == null) || (st == null)) {
            return;
        } else {
            drawShadowLine(g, a, b, rho, st.getType(), st.getSize(), styleProp.getLineSize());
            return;
        }
    }

    /**
     * Builds the arrow head at `a`, pointing away from `b`, and hands six points to
     * `drawArrowShape`: tip, base, the two wings at the base and two points a further `r` behind
     * the wings.
     */
    public static void drawArrowHead(Graphics2D g, Vector2D a, Vector2D b, int rho, int type, int size, int lineSize) {
        int r = 0;
        double x1 = a.getXCoord();
        double y1 = a.getYCoord();
        double x2 = b.getXCoord();
        double y2 = b.getYCoord();
        // `rho` scales the direction, so a negative value flips the head to point toward `b`. If
        // `rho` is 0 or `a` equals `b`, the length is zero and every computed point becomes NaN.
        double dirX = (x1 - x2) * rho;
        double dirY = (y1 - y2) * rho;
        double sqr = Math.sqrt(dirX * dirX + dirY * dirY);
        dirX /= sqr;
        dirY /= sqr;
        // Example with a = (100, 0), b = (0, 0), rho 1, size 4 and line size 1: r = 5, the tip is
        // (99, 0), pulled in by the line width, the base is (89, 0), the wings are (89, -5) and
        // (89, 5), and the rear points are (84, -5) and (84, 5).
        r = size + lineSize;
        double backX = x1 - r * dirX * 2;
        double backY = y1 - r * dirY * 2;
        double tipX = x1 - lineSize * dirX;
        double tipY = y1 - lineSize * dirY;
        double baseX = backX - lineSize * dirX;
        double baseY = backY - lineSize * dirY;
        drawArrowShape(type, g, tipX, tipY, baseX, baseY,
                baseX + r * dirY, baseY - r * dirX,
                baseX - r * dirY, baseY + r * dirX,
                baseX + r * dirY - r * dirX, baseY - r * dirX - r * dirY,
                baseX - r * dirY - r * dirX, baseY + r * dirX - r * dirY,
                lineSize);
        return;
    }

    /**
     * Type 0 strokes an open V from the tip to both wings. Type 1 fills the tip-and-wings triangle
     * in `col`, then outlines it in the current colour. Type 2 fills that triangle in the current
     * colour. Type 3 fills base, rear, tip, rear, a dart notched at the base. Any other type draws
     * nothing.
     */
    public static void drawArrowShape(int type, Graphics2D g, double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, double x5, double y5, double x6, double y6, int lineSize) {
        switch (type) {
            case 0:
                drawWideLine(g, x1, y1, x3, y3, lineSize, false);
                drawWideLine(g, x1, y1, x4, y4, lineSize, false);
                break;
            case 1:
                // The caller's colour is saved because the fill uses `col` and the outline that
                // follows must use the original colour.
                Color c = g.getColor();
                g.setColor(col);
                resetBuffer();
                addPoint(x3, y3);
                addPoint(x1, y1);
                addPoint(x4, y4);
                flushPolygon();
                g.fillPolygon(bufX, bufY, nPoints);
                g.setColor(c);
                drawWideLine(g, x3, y3, x1, y1, lineSize, false);
                drawWideLine(g, x1, y1, x4, y4, lineSize, false);
                drawWideLine(g, x4, y4, x3, y3, lineSize, false);
                break;

            case 2:
                resetBuffer();
                addPoint(x3, y3);
                addPoint(x1, y1);
                addPoint(x4, y4);
                flushPolygon();
                g.fillPolygon(bufX, bufY, nPoints);
                break;
            case 3:
                // Four points plus the closing copy of the first make five buffer entries.
                resetBuffer();
                addPoint(x2, y2);
                addPoint(x5, y5);
                addPoint(x1, y1);
                addPoint(x6, y6);
                flushPolygon();
                g.fillPolygon(bufX, bufY, nPoints);
                break;
        }
    }

    /**
     * Each coordinate is truncated toward zero by the cast, so 2.9 becomes 2 and -2.9 becomes -2,
     * before the points are handed on.
     */
    public static void drawPolylineValues(Graphics g, double x[], double y[], int n) {
        int a[] = new int[n];
        int b[] = new int[n];
        for (int i = 0; i < n; i++) {
            a[i] = (int) x[i];
            b[i] = (int) y[i];
        }

        fillPolygon(g, a, b, n);
    }

    public static void drawPolygonValues(Graphics g, double x[], double y[], int n) {
        int a[] = new int[n];
        int b[] = new int[n];
        for (int i = 0; i < n; i++) {
            a[i] = (int) x[i];
            b[i] = (int) y[i];
        }

        drawPolylineAt(g, a, b, n, 0, 0);
    }

    /**
     * Strokes each edge from point 0 through the last point without the closing edge back to point
     * 0; the width goes through `drawStrokeLine`, so it is truncated to an integer and widths
     * below 1 draw nothing.
     */
    public static void drawPolygonEdges(Graphics2D g, Polygon p, int linesize) {
        int a = p.xpoints[0];
        int b = p.ypoints[0];
        for (int i = 1; i < p.npoints; i++) {
            int c = p.xpoints[i];
            int d = p.ypoints[i];
            drawStrokeLine(g, a, b, c, d, linesize);
            a = c;
            b = d;
        }

    }

    /**
     * Builds a single `GeneralPath` so joins between segments are stroked as one shape. It reads
     * `x[0]` unconditionally, so `n` must be at least 1, and the caller's stroke is restored after
     * drawing.
     */
    public static void drawPolylineStroke(Graphics2D g, double x[], double y[], int n, int linesize) {
        Stroke stroke = g.getStroke();
        g.setStroke(new BasicStroke(linesize));
        GeneralPath p = new GeneralPath();
        p.moveTo((float) x[0], (float) y[0]);
        for (int i = 1; i < n; i++) {
            p.lineTo((float) x[i], (float) y[i]);
        }

        g.draw(p);
        g.setStroke(stroke);
    }

    /**
     * Filling closes the path implicitly, so the last point is joined back to the first;
     * coordinates are narrowed to float.
     */
    public static void fillPolyline(Graphics2D g, double x[], double y[], int n) {
        GeneralPath p = new GeneralPath();
        p.moveTo((float) x[0], (float) y[0]);
        for (int i = 1; i < n; i++) {
            p.lineTo((float) x[i], (float) y[i]);
        }

        g.fill(p);
    }

}
