package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * Recognises a roughly round closed stroke and makes a circle of it. A circle is fitted to the
 * points by least squares; the stroke counts as round when the points lie close to it (root mean
 * square distance at most {@link #MAX_RMS} of the radius), it turns once around (between
 * {@link #MIN_TURN} and {@link #MAX_TURN} times a full turn) and it is larger than a mark.
 * <p>
 * The circle goes through the existing points the stroke ran over: through three of them it is
 * the circle through those, through one it is the circle about the fitted centre through that
 * point; otherwise it is the circle about the fitted centre through a new point on the fitted
 * circle (dragging it changes the radius). An existing point at the fitted centre is taken as the
 * centre.
 */
public class CircleMode extends AbstractAnalyzer {
	private static final Logger log = Logger.getLogger("de.telnetec.strokes.analyzer.CircleA");

	public static final double MAX_RMS = 0.15;

	public static final double MIN_TURN = 0.8;

	public static final double MAX_TURN = 1.4;

	/** Smallest radius, in pixels. */
	public static final double MIN_RADIUS = ArcAnalyzer.MAX_MARK / 2.0;

	private Labeled[] features = { new PathSegmenter(), new CenterTracker(), new TraversedObjsDistiller(),
			new TraceKeys() };

	/**
	 * The fitted circle {cx, cy, r, rms} of a round stroke, or null when the stroke is not round.
	 */
	public static double[] roundFit(ElementSequence s) {
		if (s.size() < 8)
			return null;
		double[] fit = StrokeMath.fitCircle(s);
		if (fit == null || fit[2] < MIN_RADIUS)
			return null;
		double turns = Math.abs(StrokeMath.totalTurn(s)) / (2 * Math.PI);
		if (log.isDebugEnabled())
			log.debug("radius " + fit[2] + "; rms " + fit[3] + "; turns " + turns);
		if (fit[3] > MAX_RMS * fit[2] || turns < MIN_TURN || turns > MAX_TURN)
			return null;
		return fit;
	}

	public int getConfidence() {
		double[] fit = roundFit(owner.getStroke());
		if (fit == null)
			return 0;
		// 100 for a perfect circle, 70 at the largest deviation allowed
		return 100 - (int) (30 * fit[3] / (MAX_RMS * fit[2]));
	}

	public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.blue);
		int r = Math.min(w, h) / 2 - 3;
		g.drawOval(x + w / 2 - r, y + h / 2 - r, 2 * r, 2 * r);
	}

	public void apply(Dispatcher d, DrawContext dc) {
		ElementSequence s = owner.getStroke();
		double[] fit = roundFit(s);
		if (fit == null)
			return;
		ElementSet through = TraversedObjsDistiller.getTraversedObjs(s);
		int onCircle = through == null ? 0 : through.countPoints();
		PGElement circle;
		if (onCircle >= 3) {
			circle = circleBy3(d, through.getPoint(0), through.getPoint(1), through.getPoint(2));
		} else {
			PGPoint centre = createPoint(dc, d, (int) Math.round(fit[0]), (int) Math.round(fit[1]));
			PGPoint rim;
			if (onCircle >= 1 && through.getPoint(0) != centre)
				rim = through.getPoint(0);
			else // a point of the fitted circle fixes the radius
				rim = createPoint(dc, d, (int) Math.round(fit[0] + fit[2]), (int) Math.round(fit[1]));
			circle = circleMP(d, centre, rim);
		}
		if (circle != null)
			circle.setScribbleAndAnimate(owner.getScribble(), d);
		d.history.record((Command) null);
		Dispatcher.viewRefresher.refresh(d);
	}

	public Labeled[] getActions() {
		return features;
	}

	public int getOrder() {
		return 126;
	}
}
