/*
 * Recognizes a nearly straight pen stroke and turns it into a geometric construction.
 * getConfidence checks that the stroke splits into exactly one straight piece and then picks a
 * state: a full line or a segment, a perpendicular or parallel to one preselected line, or the
 * intersection of two preselected lines. It also stores those lines and any point the stroke
 * crossed. apply later reads that state and those fields to build the element, so it must follow a
 * getConfidence call for the same stroke. bind resets the state to zero, and apply throws on that
 * state; the tolerances can be changed through attribute ids 205 to 208.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LineAnalyzer extends AbstractAnalyzer {
    private static final Logger logger = Logger
	    .getLogger("de.telnetec.strokes.analyzer.LineA");

    // values of state
    private static final int LINE_SUGGESTION = 1;
    private static final int SEGMENT_SUGGESTION = 2;
    private static final int VERTICAL_SUGGESTION = 3;
    private static final int HORIZONTAL_SUGGESTION = 4;
    private static final int POINT_SUGGESTION = 5;
    private static final int INTERSECTION_SUGGESTION = 6;

    /**
     * Holds one of the *_SUGGESTION constants chosen by the last getConfidence call, or 0 when
     * none applies; drawFeedback and apply branch on it.
     */
    private int state;

    // lines taken from the preselection
    private PGLine firstLine;
    private PGLine secondLine;

    // traversed or created point the new element is built on
    private PGPoint intersectionPoint;

    private static final Labeled[] toolTypes = { new PathSegmenter(),
	    new DeviationAnalyzer(), new TraversedObjsDistiller() };

    /**
     * Scratch vectors that each getConfidence or apply call overwrites, so their contents carry
     * nothing from one call to the next.
     */
    private Vec tmp = new Vec();
    private Vec tmp2 = new Vec();
    private Vec join = new Vec();
    private Vec vector = new Vec();
    private Vector2D placement = new Vector2D();
    private Complex complex = new Complex();

    private double endpointTolerance = 0.6; // tolerance for the endpoint
    // deviation
    private double distanceLimit = 0.3; // maximum distance
    /**
     * Stored squared so it can be compared directly with squared pixel distances; the default 100
     * means a radius of 10 pixels.
     */
    private double snapDistance = 100; // squared snapping distance
    private double angleTolerance = 0.5; // maximum angle difference in radians
    /**
     * Shared by every instance; getAttributeList returns this same Vector.
     */
    private static Vector expertAttributes = new Vector();
    public static Undoable endpointParameter = new DoubleRangeParameter(9, 3, 0, 205, 0.0, 1.0);
    public static Undoable pathParameter = new DoubleRangeParameter(9, 3, 1, 206, 0.1, 0.8);
    public static Undoable angleParameter = new DoubleRangeParameter(9, 3, 2, 207, 0.1, 0.8);
    public static Undoable snapParameter = new DoubleRangeParameter(9, 3, 2, 208, 5.0, 25.0);

    static {
	expertAttributes.add(endpointParameter);
	expertAttributes.add(pathParameter);
	expertAttributes.add(angleParameter);
	expertAttributes.add(snapParameter);
    }

    public Vector getAttributeList() {
	return expertAttributes;
    }

    /**
     * Reports the current tolerance for attribute ids 205 to 208, the same ids given to the four
     * static parameters above; any other id goes to the superclass.
     */
    public Object evaluateWith(Undoable attr, AttributeContext context)
		throws UnsupportedAttributeException {
	switch (attr.getBottom()) {
	case 205:
	    return new Double(endpointTolerance);
	case 206:
		return new Double(distanceLimit);
	case 207:
	    return new Double(angleTolerance);
	case 208:
		// Takes the square root of the stored value, so callers see the plain radius.
		return new Double(Math.sqrt(snapDistance));
	default:
	    return super.evaluateWith(attr, context);
	}
    }

    public void runWith(Undoable attr, Value value)
		throws CinderellaException, UnsupportedAttributeException {
	switch (attr.getBottom()) {
	case 205:
	    this.endpointTolerance = value.asDouble();
	    break;
	case 206:
		this.distanceLimit = value.asDouble();
		break;
	case 207:
	    this.angleTolerance = value.asDouble();
	    break;
	case 208:
		// The radius is squared on the way in: setting 5 stores 25, which evaluateWith reports
		// back as 5.
		this.snapDistance = value.asDouble()*value.asDouble();
		break;
	default:
	    super.runWith(attr, value);
	}
    }

    public Labeled[] getActions() {
	return toolTypes;
    }

    /**
     * Clearing the state here means apply throws on a newly bound stroke until getConfidence has
     * classified it.
     */
    public void bind(StrokeSequence p) {
	state = 0;
	super.bind(p);
    }

    public int getConfidence() {
	ElementSequence seg2 = owner.getSegmentContext();
	SegmentList segl = PathSegmenter.getSegments(seg2);

	// Any count of straight pieces other than one, including zero, rules out a line and clears the
	// state.
	if (segl.lineCount() != 1) {
	    state = 0;
	    return 0;
	}

	// Rejects the stroke when its farthest point lies more than distanceLimit from the fitted
	// segments.
	if (segl.getMaxDist() > distanceLimit)
	    return 0;

	Vector2D devd = DeviationAnalyzer.computeDeviation(seg2);

	// Both endpoint deviations must be below endpointTolerance for a full line, otherwise the
	// stroke counts as a segment; the preselection checks below may still replace this state.
	if (devd.xCoord < endpointTolerance && devd.yCoord < endpointTolerance)
	    state = LINE_SUGGESTION;
	else
	    state = SEGMENT_SUGGESTION;

	ElementSet presel = seg2.getPreselected();
	DrawContext dc = seg2.getConstruction();
	if (presel.countLines() == 1) {
		seg2.first().toVec(dc, tmp);
		seg2.last().toVec(dc, tmp2);
		// The cross product of the two endpoint vectors gives the line joining the stroke's start
		// and end, which is then compared in angle with the preselected line.
		join.cross(tmp, tmp2);
		presel.getLine(0).algorithm.getGeometry().angle(join,presel.getLine(0).coords,complex);
		if (logger.isDebugEnabled()) {
		    logger.debug("complex = " + complex + "; tmp = " + tmp
			    + "; tmp2 = " + tmp2 + "; join = " + join
			    + "; presel.line(0).coord = "
			    + presel.getLine(0).coords);
		}
		// The argument is reduced until it is at most PI and then measured against a right angle.
		// With an argument of 1.5, angdelta is about 0.07, below the default 0.5, so HORIZONTAL is
		// chosen and apply builds a perpendicular. With 0.2, angdelta is about 1.37, which is 0.2
		// from PI/2, so VERTICAL is chosen and apply builds a parallel. With 0.8, neither test
		// passes and the line or segment state stays.
		double angdelta = complex.getArgument();
		while (angdelta > Math.PI) {
		    angdelta -= Math.PI;
		}
		angdelta = Math.abs(angdelta - Math.PI/2);
		if (angdelta < angleTolerance) {
		    state = HORIZONTAL_SUGGESTION;
		    firstLine = presel.getLine(0);
		} else if (Math.abs(angdelta - Math.PI/2) < angleTolerance) {
		    // vert
		    state = VERTICAL_SUGGESTION;
		    firstLine = presel.getLine(0);
		}
	        // For the perpendicular and parallel cases, the first point the stroke crossed becomes
	        // the point the new element passes through; null tells apply to create one.
	        if ((state == HORIZONTAL_SUGGESTION) || (state == VERTICAL_SUGGESTION)) {
	        	ElementSet traversed = TraversedObjsDistiller.getTraversedObjs(seg2);
	        	if (traversed.countPoints() > 0) {
	        		intersectionPoint = traversed.getPoint(0);
	        	}
	        	else
	        		intersectionPoint = null;
	        	return 100;  
	        }
	} else if (presel.countLines() == 2) {
	    firstLine = presel.getLine(0);
	    secondLine = presel.getLine(1);

	    seg2.first().toVec(dc, tmp);
	    // Records which side of each preselected line the stroke's start and end lie on; a stroke
	    // that changes side on both lines has crossed them.
	    boolean fsfl1 = sideOf(firstLine, tmp) > 0;
	    boolean fsfl2 = sideOf(secondLine, tmp) > 0;

	    seg2.last().toVec(dc, tmp);
	    boolean lsfl1 = sideOf(firstLine, tmp) > 0;
	    boolean lsfl2 = sideOf(secondLine, tmp) > 0;

	    // The cross product of the two lines gives their common point, which is converted to
	    // screen coordinates for the snap test.
	    vector.cross(firstLine.coords, secondLine.coords);
	    dc.transform.toScreen(vector, placement);
	    double distance = seg2.first().distanceSquared((int) placement.xCoord,
		    (int) placement.yCoord);
	    // Counts as crossing when the stroke changes side of both lines, or when its start lies
	    // within snapDistance of the lines' intersection point.
	    if ((fsfl1 != lsfl1 && fsfl2 != lsfl2) || distance < snapDistance) {
		// crossing
		state = INTERSECTION_SUGGESTION;
	    }
	}

	// Every stroke that passed the segment tests gets full confidence, whatever state was chosen.
	return 100;
    }

    /**
     * Paints a small icon for the current state inside the given box; state 0 draws nothing.
     */
    public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
	g.setColor(Color.blue);
	if (state == LINE_SUGGESTION)
	    g.drawLine(x + 6, y + 6, x + w - 6, y + h - 6);
	else if (state == SEGMENT_SUGGESTION)
	    g.drawLine(x + 2, y + 2, x + w - 1, y + h - 1);
	else if (state == INTERSECTION_SUGGESTION) {
	    g.drawLine(x + 2, y + 2, x + w - 1, y + h - 1);
	    g.setColor(Color.black);
	    g.drawLine(x + w / 2, y + 2, x + w / 2, y + h - 1);
	    g.drawLine(x + 2, y + h / 2, x + w - 1, y + h / 2);
	} else if (state == VERTICAL_SUGGESTION) {
	    g.drawLine(x + 6, y + 10, x + w - 6, y + h - 6);
	    g.setColor(Color.black);
	    g.drawLine(x + 6, y + 6, x + w - 6, y + h - 10);
	} else if (state == HORIZONTAL_SUGGESTION) {
	    g.drawLine(x + 6, y + h / 2, x + w - 6, y + h / 2);
	    g.setColor(Color.black);
	    g.drawLine(x + w / 2, y + 6, x + w / 2, y + h - 6);
	}
    }

    public void apply(Dispatcher disp, DrawContext dc) {
	ElementSequence p2 = owner.getSegmentContext();
	SegmentList segl = PathSegmenter.getSegments(p2);
	PGElement line = null;
	// Line and segment both start from free points at the stroke's first and last samples; the
	// line case differs only in that style 2 is set on the created segment.
	if ((state == LINE_SUGGESTION) || (state == SEGMENT_SUGGESTION)) {
	    // point or free point at start
	    Coordinates c1 = p2.first();
	    PGElement c1Obj = createFreePoint(dc, disp, c1.getX(), c1.getY());
	    c1Obj.appearance.setPointSize(segl.getSteps(0, 3));
	    c1Obj.algorithm.update();

	    // point or free point at end
	    Coordinates c2 = p2.last();
	    PGElement c2Obj = createFreePoint(dc, disp, c2.getX(), c2.getY());
	    c2Obj.appearance.setPointSize(segl.getSteps(1, 3));
	    c2Obj.algorithm.update();

	    // segment
	    line = createSegment(disp, c1Obj, c2Obj);
	    if (state == LINE_SUGGESTION)
		line.appearance.setStyle(2);
	} else if (state == POINT_SUGGESTION) {
	    Coordinates c = p2.last();
	    p2.getConstruction().transform.toWorld((double) c.getX(), (double) c.getY(), tmp);
	    line = createPointOn(disp, (PGElement) intersectionPoint, tmp);
	} else if (state == INTERSECTION_SUGGESTION) {
	    Coordinates c2 = p2.last();
	    c2.toVec(p2.getConstruction(), tmp);
	    // Builds the intersection of the two lines stored by getConfidence, passing the stroke's
	    // last sample as a vector.
	    line = createIntersectionAt(disp, firstLine, secondLine, tmp);
	} else if (state == HORIZONTAL_SUGGESTION) {
	    // When no point was crossed, a free point is made from the stroke's middle sample after
	    // computeDirection against the preselected line and normalizing.
	    if (intersectionPoint == null) {
	    	p2.getElementAt(p2.size() / 2).toVec(dc, tmp);
	    	disp.kernel.getGeometry().computeDirection(firstLine.coords, tmp, tmp2);
	    	tmp2.subtract(firstLine.coords).normalize();
	    	Point pl = new Point();
	    	dc.transform.toPoint(tmp2, pl);
	    	intersectionPoint = createFreePoint(dc, disp, (int)pl.getX(), (int)pl.getY());
	    }
	    line = createPerpendicular(disp, firstLine, intersectionPoint);	
	} else if (state == VERTICAL_SUGGESTION) {
		// When no point was crossed, the parallel goes through a new free point at the stroke's
		// middle sample.
		if (intersectionPoint == null) {
	    	Coordinates c = p2.getElementAt(p2.size() / 2);
	    	intersectionPoint = createFreePoint(dc, disp, c.getX(), c.getY());
		}
	    line = createParallel(disp, firstLine, intersectionPoint);
	} else
	    throw new IllegalStateException(
		    "Unknown State. Alex said that this cannot happen.");

	// Every branch ends here: the element gets the stroke's scribble, the kernel and views are
	// refreshed, and a history entry is recorded.
	line.setScribbleAndAnimate(owner.getScribble(), disp);
	disp.kernel.refreshAll();
	Dispatcher.viewRefresher.refresh(disp);
	disp.history.record((Command) null);
    }
    
    public int getOrder() {
	return 127;
    }
    

}
