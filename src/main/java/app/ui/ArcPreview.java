package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;

/**
 * Paints the arc the arc tool would build: from a start point through a middle point to an end
 * point. Three points on one line give the segment from start to end.
 */
public class ArcPreview implements PaintLayer {

	private static final Color COLOR = new Color(0, 0, 0, 128);

	private final Vec start = new Vec();
	private final Vec middle = new Vec();
	private final Vec end = new Vec();
	private boolean set = false;

	private final Vector2D a = new Vector2D();
	private final Vector2D b = new Vector2D();
	private final Vector2D c = new Vector2D();

	/**
	 * Starts a new preview in the given view; nothing is painted until setPoints.
	 */
	public void init(DrawContext port, Dispatcher dispatcher) {
		set = false;
	}

	public void setPoints(Vec start, Vec middle, Vec end) {
		this.start.assign(start);
		this.middle.assign(middle);
		this.end.assign(end);
		set = true;
	}

	public void draw(Graphics2D g, DrawContext port) {
	}

	public void drawOverlay(Graphics2D g, DrawContext port) {
		if (!set)
			return;
		if (!port.transform.toScreen(start, a) | !port.transform.toScreen(middle, b)
				| !port.transform.toScreen(end, c))
			return;
		double ax = a.getXCoord(), ay = a.getYCoord();
		double bx = b.getXCoord(), by = b.getYCoord();
		double cx = c.getXCoord(), cy = c.getYCoord();
		g.setColor(COLOR);
		g.setStroke(new BasicStroke(1.5f));

		// centre of the circle through the three points
		double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
		if (Math.abs(d) < 1e-9) {
			g.draw(new Line2D.Double(ax, ay, cx, cy));
			return;
		}
		double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
		double mx = (a2 * (by - cy) + b2 * (cy - ay) + c2 * (ay - by)) / d;
		double my = (a2 * (cx - bx) + b2 * (ax - cx) + c2 * (bx - ax)) / d;
		double r = Math.hypot(ax - mx, ay - my);

		// screen y runs down, so angles are taken with -y to match Arc2D's counter-clockwise ones
		double angA = Math.toDegrees(Math.atan2(my - ay, ax - mx));
		double angB = Math.toDegrees(Math.atan2(my - by, bx - mx));
		double angC = Math.toDegrees(Math.atan2(my - cy, cx - mx));
		double extent = ccw(angA, angC);
		// the middle point decides which way round the arc goes
		if (ccw(angA, angB) > extent)
			extent = extent - 360;
		g.draw(new Arc2D.Double(mx - r, my - r, 2 * r, 2 * r, angA, extent, Arc2D.OPEN));
	}

	/** The counter-clockwise angle from one direction to another, in [0, 360). */
	private static double ccw(double from, double to) {
		double e = (to - from) % 360;
		return e < 0 ? e + 360 : e;
	}
}
