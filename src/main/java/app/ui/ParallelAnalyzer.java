package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * Recognises a straight stroke drawn alongside the one selected line: it becomes the parallel to
 * that line through the point at the start of the stroke (an existing point there is taken). The
 * stroke must form one straight run and its direction may differ from the line's by at most
 * {@link #MAX_ANGLE} radians on the screen.
 */
public class ParallelAnalyzer extends AbstractAnalyzer {
	private static final Logger log = Logger.getLogger("de.telnetec.strokes.analyzer.ParallelA");

	public static final double MAX_ANGLE = 0.3;

	public static final double MAX_OFFSET = 0.3;

	private Labeled[] features = { new PathSegmenter() };

	private PGLine line;

	private Vec a = new Vec(), b = new Vec();

	private Vector2D sa = new Vector2D(), sb = new Vector2D();

	public int getConfidence() {
		ElementSequence s = owner.getStroke();
		line = null;
		SegmentList segs = PathSegmenter.getSegments(s);
		if (segs == null || segs.lineCount() != 1 || segs.getMaxDist() > MAX_OFFSET)
			return 0;
		ElementSet presel = s.getPreselected();
		if (presel == null || presel.countLines() != 1 || s.getConstruction() == null)
			return 0;
		PGLine l = presel.getLine(0);
		double angle = screenAngle(l, s.getConstruction());
		if (Double.isNaN(angle))
			return 0;
		double dx = s.last().getX() - s.first().getX(), dy = s.last().getY() - s.first().getY();
		double diff = Math.abs(Math.sin(Math.atan2(dy, dx) - angle));
		if (log.isDebugEnabled())
			log.debug("angle difference " + Math.asin(diff));
		if (diff > Math.sin(MAX_ANGLE))
			return 0;
		line = l;
		return 100;
	}

	/**
	 * The direction of the line on the screen of the view, in radians, or NaN when the line has no
	 * finite part there.
	 */
	private double screenAngle(PGLine l, DrawContext dc) {
		double la = l.coords.real1, lb = l.coords.real2, lc = l.coords.real3;
		double n = la * la + lb * lb;
		if (n == 0)
			return Double.NaN;
		// the foot of the perpendicular from the origin, and a second point one unit along
		double x0 = -la * lc / n, y0 = -lb * lc / n;
		double len = Math.sqrt(n);
		a.set(x0, y0, 1.0);
		b.set(x0 + lb / len, y0 - la / len, 1.0);
		if (!dc.transform.toScreen(a, sa) || !dc.transform.toScreen(b, sb))
			return Double.NaN;
		return Math.atan2(sb.getYCoord() - sa.getYCoord(), sb.getXCoord() - sa.getXCoord());
	}

	public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.drawLine(x + 4, y + h / 2 - 5, x + w - 4, y + h / 2 - 5);
		g.setColor(Color.blue);
		g.drawLine(x + 4, y + h / 2 + 5, x + w - 4, y + h / 2 + 5);
	}

	public void apply(Dispatcher d, DrawContext dc) {
		if (line == null)
			return;
		ElementSequence s = owner.getStroke();
		PGPoint start = createPoint(dc, d, s.first().getX(), s.first().getY());
		PGElement parallel = createParallel(d, line, start);
		parallel.setScribbleAndAnimate(owner.getScribble(), d);
		d.history.record((Command) null);
		Dispatcher.viewRefresher.refresh(d);
	}

	public Labeled[] getActions() {
		return features;
	}

	public int getOrder() {
		return 132;
	}
}
