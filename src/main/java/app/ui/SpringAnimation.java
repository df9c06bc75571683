package app.ui;

import app.geometry.Animation;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws a segment that carries a spring as a zigzag coil between its two end points. The coil has
 * a fixed number of turns, so it looks denser when the spring is short and stretched when it is
 * long.
 */
public class SpringAnimation extends Animation {

    /** Zigzag corners of the coil. */
    public static final int TURNS = 16;
    /** Half the width of the coil, in pixels. */
    public static final double WIDTH = 5;
    /** Share of the length drawn straight at each end. */
    public static final double LEAD = 0.1;

    private final int[] xs = new int[TURNS + 4];
    private final int[] ys = new int[TURNS + 4];
    private double x1, y1, x2, y2;

    public void update() {
        if (owner == null)
            return;
        Vector2D a = owner.getPoint(1), b = owner.getPoint(2);
        x1 = a.getXCoord();
        y1 = a.getYCoord();
        x2 = b.getXCoord();
        y2 = b.getYCoord();
        double dx = x2 - x1, dy = y2 - y1;
        double len = Math.sqrt(dx * dx + dy * dy);
        // unit normal of the segment, for the sideways swing of the coil
        double nx = len > 0 ? -dy / len : 0, ny = len > 0 ? dx / len : 0;
        xs[0] = (int) Math.round(x1);
        ys[0] = (int) Math.round(y1);
        for (int i = 0; i <= TURNS; i++) {
            double t = LEAD + (1 - 2 * LEAD) * i / TURNS;
            double side = (i == 0 || i == TURNS) ? 0 : (i % 2 == 0 ? WIDTH : -WIDTH);
            xs[i + 1] = (int) Math.round(x1 + t * dx + side * nx);
            ys[i + 1] = (int) Math.round(y1 + t * dy + side * ny);
        }
        xs[TURNS + 2] = (int) Math.round(x2);
        ys[TURNS + 2] = (int) Math.round(y2);
    }

    public void paint(Graphics g) {
        if (owner == null)
            return;
        StyleProperties style = owner.getStyle();
        if (style != null) {
            g.setColor(style.getStrokeColor());
            if (g instanceof Graphics2D)
                ((Graphics2D) g).setStroke(new BasicStroke(Math.max(1, style.getLineSize())));
        }
        g.drawPolyline(xs, ys, TURNS + 3);
    }

    /**
     * Within the coil's width (and a few pixels more) of the line between the end points.
     */
    public boolean contains(int x, int y) {
        double dx = x2 - x1, dy = y2 - y1;
        double len2 = dx * dx + dy * dy;
        if (len2 == 0)
            return Math.hypot(x - x1, y - y1) <= WIDTH + 3;
        double t = ((x - x1) * dx + (y - y1) * dy) / len2;
        if (t < 0 || t > 1)
            return false;
        double px = x1 + t * dx - x, py = y1 + t * dy - y;
        return Math.sqrt(px * px + py * py) <= WIDTH + 3;
    }
}
