package app.ui;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * Recognises a straight stroke that starts on an existing point and ends in free space: the
 * point becomes a free mass of the physics simulation (if it is none yet), and the stroke its
 * initial velocity, shown as a segment from the mass to a handle at the end of the stroke.
 */
public class FreeMassWithVelocityStroke extends AbstractAnalyzer {
	private static final Logger log = Logger.getLogger("de.telnetec.strokes.physanalyzer.MassA");

	public static final double MAX_OFFSET = 0.3;

	/** Distance, in pixels, within which an end of the stroke counts as lying on a point. */
	public static final int SNAP = 12;

	/** Shortest stroke, in pixels, that counts as a velocity. */
	public static final int MIN_LENGTH = 25;

	private Labeled[] features = { new PathSegmenter(), new TraversedObjsDistiller() };

	private PGPoint massPoint;

	private Vector2D screen = new Vector2D();

	/**
	 * Makes the point a free mass: gives it a Mass behaviour with the simulation's friction and
	 * registers it for moving (level 3) and showing (level 5).
	 */
	public static Mass createMass(Dispatcher d, PGPoint p) {
		Mass m = new Mass();
		m.init(d);
		p.setBehavior(m);
		m.point = p;
		m.friction = d.simulation.getFriction(d);
		d.simulation.addBehavior(m, 3);
		d.simulation.addBehavior(m, 5);
		d.simulation.update();
		return m;
	}

	public int getConfidence() {
		ElementSequence s = owner.getStroke();
		massPoint = null;
		SegmentList segs = PathSegmenter.getSegments(s);
		if (segs == null || segs.lineCount() != 1 || segs.getMaxDist() > MAX_OFFSET)
			return 0;
		if (s.first().distanceSquared(s.last().getX(), s.last().getY()) < MIN_LENGTH * MIN_LENGTH)
			return 0;
		ElementSet through = TraversedObjsDistiller.getTraversedObjs(s);
		DrawContext dc = s.getConstruction();
		if (through == null || dc == null)
			return 0;
		PGPoint start = null;
		for (int i = 0; i < through.countPoints(); i++) {
			PGPoint p = through.getPoint(i);
			if (!dc.transform.toScreen(p.coords, screen))
				continue;
			double dx0 = screen.getXCoord() - s.first().getX(), dy0 = screen.getYCoord() - s.first().getY();
			double dx1 = screen.getXCoord() - s.last().getX(), dy1 = screen.getYCoord() - s.last().getY();
			if (dx1 * dx1 + dy1 * dy1 <= SNAP * SNAP)
				return 0; // ends on a point: a segment, not a velocity
			if (start == null && dx0 * dx0 + dy0 * dy0 <= SNAP * SNAP)
				start = p;
		}
		if (start == null)
			return 0;
		if (start.getBehavior() instanceof Mass && ((Mass) start.getBehavior()).velocity != null)
			return 0;
		if (log.isDebugEnabled())
			log.debug("velocity from " + start);
		massPoint = start;
		return 105;
	}

	public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.fillOval(x + 3, y + h - 9, 6, 6);
		g.setColor(Color.red);
		g.drawLine(x + 6, y + h - 6, x + w - 4, y + 4);
		g.drawLine(x + w - 4, y + 4, x + w - 10, y + 5);
		g.drawLine(x + w - 4, y + 4, x + w - 5, y + 10);
	}

	public void apply(Dispatcher d, DrawContext dc) {
		if (massPoint == null)
			return;
		Mass mass = massPoint.getBehavior() instanceof Mass ? (Mass) massPoint.getBehavior()
				: createMass(d, massPoint);
		ElementSequence s = owner.getStroke();
		PGPoint target = createPoint(dc, d, s.last().getX(), s.last().getY());
		target.appearance.setPointSize(0);
		SegmentElement seg = createSegment(d, massPoint, target);
		Velocity v = new Velocity();
		v.init(d);
		v.segment = seg;
		v.massPoint = massPoint;
		v.targetPoint = target;
		v.mass = mass;
		mass.velocity = v;
		seg.setBehavior(v);
		d.simulation.addBehavior(v, 5);
		d.history.record((Command) null);
		Dispatcher.viewRefresher.refresh(d);
	}

	public Labeled[] getActions() {
		return features;
	}

	public int getOrder() {
		return 147;
	}
}
