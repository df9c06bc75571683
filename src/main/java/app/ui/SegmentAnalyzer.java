package app.ui;

import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * Recognises a straight stroke drawn from one existing point to another and joins the two by a
 * segment. The stroke must form one straight run (at most {@link #MAX_OFFSET} of its length away
 * from it) and both of its ends must lie within {@link #SNAP} pixels of points it ran over.
 */
public class SegmentAnalyzer extends AbstractAnalyzer {
	private static final Logger log = Logger.getLogger("de.telnetec.strokes.analyzer.SegmentA");

	public static final double MAX_OFFSET = 0.3;

	public static final int SNAP = 12;

	private Labeled[] features = { new PathSegmenter(), new TraversedObjsDistiller(), new IntersectionFeature() };

	private PGPoint startPoint, endPoint;

	private Vector2D screen = new Vector2D();

	public int getConfidence() {
		ElementSequence s = owner.getStroke();
		startPoint = endPoint = null;
		SegmentList segs = PathSegmenter.getSegments(s);
		if (segs == null || segs.lineCount() != 1 || segs.getMaxDist() > MAX_OFFSET)
			return 0;
		ElementSet through = TraversedObjsDistiller.getTraversedObjs(s);
		if (through == null || through.countPoints() < 2)
			return 0;
		startPoint = nearest(through, s.first(), s.getConstruction());
		endPoint = nearest(through, s.last(), s.getConstruction());
		if (log.isDebugEnabled())
			log.debug("ends on " + startPoint + " and " + endPoint);
		if (startPoint == null || endPoint == null || startPoint == endPoint)
			return 0;
		// preferred to a plain line stroke, which would make the same segment with new ends
		return 110;
	}

	/** The point of the set that lies within SNAP pixels of c and nearest to it, or null. */
	private PGPoint nearest(ElementSet points, Coordinates c, DrawContext dc) {
		PGPoint best = null;
		double bestDist = SNAP * SNAP;
		for (int i = 0; i < points.countPoints(); i++) {
			PGPoint p = points.getPoint(i);
			if (dc == null || !dc.transform.toScreen(p.coords, screen))
				continue;
			double dx = screen.getXCoord() - c.getX(), dy = screen.getYCoord() - c.getY();
			if (dx * dx + dy * dy <= bestDist) {
				bestDist = dx * dx + dy * dy;
				best = p;
			}
		}
		return best;
	}

	public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.blue);
		g.drawLine(x + 4, y + h - 4, x + w - 4, y + 4);
		g.fillOval(x + 2, y + h - 6, 4, 4);
		g.fillOval(x + w - 6, y + 2, 4, 4);
	}

	public void apply(Dispatcher d, DrawContext dc) {
		if (startPoint == null || endPoint == null)
			return;
		SegmentElement seg = createSegment(d, startPoint, endPoint);
		seg.setScribbleAndAnimate(owner.getScribble(), d);
		d.history.record((Command) null);
		Dispatcher.viewRefresher.refresh(d);
	}

	public Labeled[] getActions() {
		return features;
	}

	public int getOrder() {
		return 128;
	}
}
