/*
 * Base for stroke analyzers, plus static helpers that turn recognised strokes into geometric
 * constructions. Each instance keeps the StrokeSequence it is bound to, its own listener list and
 * a lazily built simple name, and rejects attribute and script calls by default. Some helpers run
 * an algorithm themselves: give it the dispatcher kernel's geometry and the inputs, run its setup
 * and compute steps, add its output to the dispatcher, style it and often refresh the view. The
 * others hand the algorithm to d.createOutput. The dispatchers vector and the scratch tmpVec are
 * static and shared by all callers.
 */
package app.ui;

import app.geometry.ColorSource;

import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.Poly;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.strokes.Analyzer;

import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class AbstractAnalyzer implements Analyzer 
{

	/**
	 * Logger for this class
	 */
	private static final Logger log = Logger.getLogger("de.telnetec.strokes.analyzer.AbstractAnalyzer");

	/**
	 * Set by bind; null until then.
	 */
	public StrokeSequence owner;
	
	public abstract int getOrder();
	public abstract Labeled[] getActions();
	
	/**
	 * One vector for the whole class, returned by getAttributeList of every analyzer, so a change
	 * made through one instance shows in all.
	 */
	public static Vector dispatchers = new Vector(1);
	private ListenerList listeners = new ListenerList();
	private String simpleName;
	
	public void removeListener(Listener f) {
		listeners.removeListener(f);
	}
	public void addListener(Listener f) {
		listeners.addListener(f);
	}
	
	public Vector getAttributeList() {
		return dispatchers;
	}

	public void setAttribute(StringPGPair p, StringPGPair p1) {
		throw new UnsupportedOperationException();
	}

	public void putAttribute(String key, String value) {
		throw new UnsupportedOperationException();
	}
	
	public abstract void apply(Dispatcher d,DrawContext p);

	/**
	 * evaluateWith and runWith always throw UnsupportedAttributeException with this analyzer and
	 * the item; runWith also passes colors.
	 */
	public Object evaluateWith(Undoable item, AttributeContext ss)
		throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, item, null);
	}
	
	public void runWith(Undoable item, Value colors)
			throws CinderellaException, UnsupportedAttributeException { 
		throw new UnsupportedAttributeException(this, item, colors);
	}

	public ScriptableElement[] getChildren() {
		return ScriptableElement.EMPTY;
	}
	
	public void bind(StrokeSequence ss) {
		owner=ss;
	}
	
	public abstract void drawFeedback(Graphics2D g,int x,int y,int minX,int minY);
	
	/**
	 * Computed once and cached: the class name after its last dot, so a.b.Foo gives Foo; with no
	 * package lastIndexOf returns -1 and the whole name is kept.
	 */
	public String getName() {
		if (simpleName==null) {
			simpleName = getClass().getName();
			simpleName = simpleName.substring(simpleName.lastIndexOf('.')+1);
		}
		return simpleName;
	}
	
	public abstract int getConfidence();
	/**
	 * The selection manager is cleared first, so only what this pick finds becomes the element. An
	 * element without a name is taken as new and registered through d.addElement; a named one is
	 * used as is. Either way it must be a PGPoint or the cast throws. A point without a scribble
	 * gets a random one sized by the coordinate system's scale, or 25 when the transform is not a
	 * CoordinateSystem.
	 */
	public static PGPoint pickOrCreatePoint(DrawContext p,Dispatcher d,int x,int y) {
		d.selectionManager.clear();
		p.pick(d.selectionManager,x,y);
		PGElement e = d.selectionManager.createElement(d.kernel.getGeometry());
		
		PGPoint pgp;
		if (e.name==null) {
			pgp = (PGPoint) d.addElement(e);
		} else pgp =(PGPoint) e;
		
		if (pgp.getScribble()==null) {
			pgp.setScribbleAndAnimate(Scribble.randomScribble(p.transform instanceof CoordinateSystem ? ((CoordinateSystem) p.transform).scale : 25),d);
		}
		
		return pgp;
	}
	public static PGElement join(Dispatcher d, PGElement e1, PGElement e2) {
		return join(d,e1,e2,true);
	}
	/**
	 * Runs Join as setGeometry, setInputs, createOutputs, compute, updateOutputs, finish. Every
	 * output is reset to the default style and added. The result is the element from the last
	 * addElement, or null if Join gave no outputs. doIt false skips the view refresh and leaves it
	 * to the caller.
	 */
	public static PGElement join(Dispatcher d, PGElement e1, PGElement e2,boolean doIt) {
		Algorithm cg = new Join();
		cg.setGeometry(d.kernel.getGeometry());
		cg.setInputs(new PGElement[]{e1,e2});
		cg.createOutputs();
		cg.compute();
		cg.updateOutputs();
		cg.finish();
		PGElement l[] = cg.getOutput();
		
		PGElement retElement = null;
		
		int j=0;
		while (j<l.length) {
			l[j].appearance = StyleProperties.DEFAULT;
			retElement = d.addElement(l[j]);
			j++;
		}
		if (doIt) 
			Dispatcher.viewRefresher.refresh(d);
			
		return retElement;
	}

	/**
	 * The single Through output is positioned at point, and that position is updated and fixed
	 * before initialize and compute, so the computed element starts there. The added element then
	 * takes the action handler's line style, and the view is refreshed.
	 */
	public static PGElement throughPoint(Dispatcher d,PGElement main,Vec point) {
		Through th = new Through();
		th.setGeometry(d.kernel.getGeometry());
		th.setInput(new PGElement[] {main});
		th.createOutput();
		PGElement newEl[] = th.getOutput();
		th.setPosition(newEl[0],point);
		th.updatePosition();
		th.fixPosition();
		
		th.initialize();
		th.compute();
		th.finish();
		
		newEl[0].appearance=StyleProperties.DEFAULT;
		PGElement ret = d.addElement(newEl[0]);
		ret.appearance.assign(d.actionHandler.getLineStyle());
		Dispatcher.viewRefresher.refresh(d);
		return ret;
	}
	
	/**
	 * Unlike throughPoint, this does not trigger Dispatcher.viewRefresher.
	 */
	public static PGElement circleByRadius(Dispatcher d, PGPoint p,Vec vec) {
		// Same sequence as throughPoint, with CircleByRadius on point p and vec as the position.
		// It keeps the default appearance, and the cast needs d.addElement to return a PGConic.
		CircleByRadius cbr = new CircleByRadius();
		cbr.setGeometry(d.kernel.getGeometry());
		cbr.setInput(new PGElement[] {p});
		cbr.createOutput();
		PGElement el[] = cbr.getOutput();
		cbr.setPosition(el[0],vec);
		cbr.updatePosition();
		cbr.fixPosition();
		
		cbr.initialize();
		cbr.compute();
		cbr.finish();
		el[0].appearance = StyleProperties.DEFAULT;
		return (PGConic) d.addElement(el[0]);
	}
	
	/**
	 * Passes CircleMP and the inputs in this order to d.createOutput with its flag true, as
	 * circleBy3, orthogonal, parallel and createSegment do.
	 */
	public static PGElement circleMP(Dispatcher d, FlatElement e1, FlatElement e2) {
		return d.createOutput(new CircleMP(), new PGElement[]{e1, e2}, true);
	}


	
	public static PGElement circleBy3(Dispatcher d, PGElement a, PGElement b, PGElement c) {
		return d.createOutput(new CircleBy3(), new PGElement[]{a, b, c},true);
	}


	/**
	 * Mid takes its inputs as an ElementSet, l1 then l2, and createOutput returns the outputs
	 * directly. Only the first output is added, with the point style, then the view is refreshed.
	 */
	public static PGElement midpoint(Dispatcher d, PGElement l1, PGElement l2) {
		Mid mid = new Mid();
		mid.setGeometry(d.kernel.getGeometry());
		
		ElementSet inp = new ElementSet();
		inp.add(l1);
		inp.add(l2);
		mid.setInputList(inp);
		PGElement o[] = mid.createOutput();
		
		mid.initialize();
		mid.compute();
		mid.finish();
		
		PGElement ret = d.addElement(o[0]);
		ret.appearance.assign(d.actionHandler.getPointStyle());
		Dispatcher.viewRefresher.refresh(d);
		return ret;
	}
	/**
	 * Scratch vector for bisectorSector, overwritten on every call.
	 */
	private static Vec tmpVec=new Vec();
	
	/**
	 * The meet of the two lines is made with createOutput flag false and passed as third input to
	 * AngularBisector. That yields two candidate lines at output indices 0 and 1. Here finish runs
	 * before updateOutputs.
	 */
	public static PGElement bisectorSector(Dispatcher d, PGLine p1, PGLine p2, Vec origo) {
		PGElement sec = d.createOutput(new Meet(),new PGElement[]{p1,p2},false);
		Algorithm cg = new AngularBisector();
		cg.setGeometry(d.kernel.getGeometry());
		cg.setInputs(new PGElement[]{p1,p2,sec});
		cg.createOutputs();
		cg.compute();
		cg.finish();
		cg.updateOutputs();
		PGLine p = (PGLine) cg.getOutput()[0];
			
		// Side of origo against each line, by the sign of lineDot; a product of zero counts as
		// false.
		boolean sign1 = (AbstractAnalyzer.lineDot(p1,origo) > 0);
		boolean sign2 = (AbstractAnalyzer.lineDot(p2,origo) > 0);
		
		// Projects origo onto bisector 0 into tmpVec, then crosses tmpVec with that bisector's
		// coordinates and normalizes it. The result is a reference point whose sides c1 and c2 are
		// measured like sign1 and sign2.
		d.kernel.getGeometry().project(p.coords,origo,tmpVec);
		tmpVec.cross(p.coords).normalize();
		boolean c1 = (AbstractAnalyzer.lineDot(p1,tmpVec) > 0);
		boolean c2 = (AbstractAnalyzer.lineDot(p2,tmpVec) > 0);

		log.debug("tmp = "+tmpVec);
		log.debug("sector = "+origo);
		if (log.isDebugEnabled()) {
		log.debug(
			"w1 = "+sign1+
			"; w2 = "+sign2+
			"; r1 = "+c1+
			"; r2 = "+c2);
		}
			
		// Take the other bisector if exactly one line changes side
		if ( ((sign1==c1 && sign2!=c2) || (sign1!=c1 && sign2==c2))) {
			// For example, sign1 and c1 both true but sign2 true and c2 false passes the first
			// test, so output 1 is taken. When both lines agree, or neither does, output 0 stays.
			p = (PGLine) cg.getOutput()[1];
			log.debug("using 1");
		} else {
			log.debug("using 0");
		}
		PGElement ret = d.addElement(p);
		ret.appearance.assign(d.actionHandler.getLineStyle());
		Dispatcher.viewRefresher.refresh(d);
		return ret;
	}

	
	/**
	 * Vertices go into an ElementSet in array order, and the first output is added with the
	 * polygon style; unlike midpoint, the view is not refreshed here.
	 */
	public static PGElement polygon(Dispatcher d, PGElement points[]) {
		Poly poly = new Poly();
		poly.setGeometry(d.kernel.getGeometry());
		ElementSet set = new ElementSet();
		for (int i=0;i<points.length;i++)
			set.add(points[i]);
		poly.setVertices(set);
		PGElement[] newEl = poly.createOutput();
		poly.initialize();
		poly.compute();
		poly.finish();
		PGElement ret = d.addElement(newEl[0]);
		ret.appearance.assign(d.actionHandler.getPolygonStyle());
		return ret;
	}

	
	public static PGElement orthogonal(Dispatcher d, PGElement exists, PGElement b) {
		return d.createOutput(
				new Orthogonal(), 
				new PGElement[]{exists,b}, 
				true);
	}

	public static PGElement parallel(Dispatcher d, PGElement exists, PGElement b) {
		return d.createOutput(
				new Parallel(), 
				new PGElement[]{exists,b}, 
				true);
	}

	
	/**
	 * The createOutput result gets the line style and must be a SegmentElement, or the cast
	 * throws.
	 */
	public static SegmentElement createSegment(Dispatcher d, PGElement o1, PGElement o2) {
		PGElement seg = d.createOutput(
			new Segment(),
			new PGElement[]{o1,o2},
			true);
		seg.appearance.assign(d.actionHandler.getLineStyle());
		return (SegmentElement)seg;
	}

	/**
	 * Squared pixel distance, which needs no square root: (0,0) to (3,4) gives 9+16=25. The result
	 * stays within int only while each difference is below 46341 in magnitude.
	 */
	public static int squaredDistance(int x1, int y1, int x2, int y2) {
		return (x1-x2)*(x1-x2)+(y1-y2)*(y1-y2);
	}

	/**
	 * Uses real parts only; imaginary parts are ignored. Line (1,0,-2) with point (3,5,1) gives
	 * 3+0-2=1, which is positive.
	 */
	public static double lineDot(PGLine l, Vec v) {
		return l.coords.real1*v.real1+l.coords.real2*v.real2+l.coords.real3*v.real3;
	}
	
	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void init(Dispatcher d) {}

	/**
	 * The point at the screen position (x, y): the one found there, or else a new free point. The
	 * analyzers ask for it under the names below.
	 */
	public static PGPoint createPoint(DrawContext p, Dispatcher d, int x, int y) {
		return pickOrCreatePoint(p, d, x, y);
	}

	public static PGPoint createFreePoint(DrawContext p, Dispatcher d, int x, int y) {
		return pickOrCreatePoint(p, d, x, y);
	}

	public static PGPoint pointAt(DrawContext p, Dispatcher d, int x, int y) {
		return pickOrCreatePoint(p, d, x, y);
	}

	public static PGPoint makePoint(DrawContext p, Dispatcher d, int x, int y) {
		return pickOrCreatePoint(p, d, x, y);
	}

	/** The line through two points, as {@link #join}. */
	public static PGElement createLine(Dispatcher d, PGElement p1, PGElement p2) {
		return join(d, p1, p2);
	}

	/** The polygon through the points, as {@link #polygon}. */
	public static PGElement createPolygon(Dispatcher d, PGElement[] points) {
		return polygon(d, points);
	}

	/** A point bound to the element main, placed at the position nearest to point. */
	public static PGElement createPointOn(Dispatcher d, PGElement main, Vec point) {
		return throughPoint(d, main, point);
	}

	/** The point where the two lines meet; near is the position the stroke ended at. */
	public static PGElement createIntersectionAt(Dispatcher d, PGLine l1, PGLine l2, Vec near) {
		return d.createOutput(new Meet(), new PGElement[] { l1, l2 }, true);
	}

	/** The perpendicular to the line through the point, as {@link #orthogonal}. */
	public static PGElement createPerpendicular(Dispatcher d, PGLine line, PGPoint point) {
		return orthogonal(d, line, point);
	}

	/** The parallel to the line through the point, as {@link #parallel}. */
	public static PGElement createParallel(Dispatcher d, PGLine line, PGPoint point) {
		return parallel(d, line, point);
	}

	/** On which side of the line v lies: the sign of their scalar product, as {@link #lineDot}. */
	public static double sideOf(PGLine l, Vec v) {
		return lineDot(l, v);
	}
}
