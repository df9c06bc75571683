/*
 * Checks the tools that define an element from elements already in a Euclidean view: circles,
 * intersections, arcs, compass circles, bisectors, angles, areas, polygons, transformations, IFS
 * attractors, loci, bases, buttons and texts. Each test builds a small construction with point and
 * line, which joins two points. It chooses a tool through tool, which settles and activates the
 * mode, and clicks at world points on existing elements. The result is read back from
 * dispatcher.kernel.elements by class and checked numerically. Some tests select elements before
 * choosing a tool, search the view pixel by pixel for a spot that picks exactly one element, or
 * route clicks through a text view's mouse listeners. Two tests need a screen and are skipped when
 * the environment is headless.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.AbstractMode;
import app.ui.BasisPG;
import app.ui.DrawableElement;
import app.ui.Localizer;
import app.ui.Messages;
import app.ui.ElementHandler;
import app.ui.FlagElement;
import app.ui.IFSElement;
import app.ui.NumberElement;
import app.ui.Preferences;
import app.ui.TextElementBase;
import app.ui.ToggleButtonElement;
import app.ui.TracedLocus;
import app.ui.TransformMode;

import de.telnetec.NeedsDisplay;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Assume;
import org.junit.Before;
import org.junit.experimental.categories.Category;
import org.junit.Test;

/**
 * The defining tools in a Euclidean view: clicks on the elements of a small construction (or the
 * elements selected when the tool is chosen) build the element each tool names.
 */
public class DefineToolsTest extends ToolTestBase {

	/**
	 * Each test starts from the default preferences and English strings before its view opens.
	 */
	@Before
	public void setUp() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
		openView("define-test");
	}

	private PGLine line(PGPoint a, PGPoint b) {
		// Adds a Join of the two points through the dispatcher and returns the created output,
		// cast to PGLine.
		return (PGLine) dispatcher.createOutput(new Join(), new PGElement[] {a, b}, true);
	}

	protected AbstractMode tool(String spec) {
		// Calls settle() before the lookup; findMode gets null as its second argument, and a spec
		// that names no mode fails the test with the spec as its message.
		// circleFromTheSelectionWhenTheToolIsChosen expects this method alone, with no click, to
		// build a circle from the selected points.
		settle();
		AbstractMode mode = dispatcher.functionLoader.findMode(spec, null);
		assertNotNull(spec, mode);
		mode.activate();
		return mode;
	}

	/**
	 * A click at (x, y) in world units as the views hand it on: the pointer moves there, the
	 * button goes down and comes up, and the click.
	 */
	private void click(AbstractMode mode, double x, double y) {
		// Events reach the mode in the order moved, pressed, released, clicked, all at the same
		// world point; settle() runs first here rather than last.
		settle();
		Vec at = new Vec(x, y, 1.0);
		mode.mouseClicked(event(MouseEvent.MOUSE_MOVED, at), at, port);
		mode.mouseReleased(event(MouseEvent.MOUSE_PRESSED, at), at, port);
		mode.mousePressed(event(MouseEvent.MOUSE_RELEASED, at), at, port);
		mode.mouseDragged(event(MouseEvent.MOUSE_CLICKED, at), at, port);
	}

	private List elements(Class kind) {
		// Kernel order is kept, so a test can take the newest element from the end or at an index
		// counted beforehand.
		List found = new ArrayList();
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++) {
			PGElement e = (PGElement) dispatcher.kernel.elements.elementAt(i);
			if (kind.isInstance(e))
				found.add(e);
		}
		return found;
	}

	/** Whether the point lies on the conic: p^T M p vanishes, relative to the size of M p. */
	private static boolean onConic(PGConic c, PGPoint p) {
		// v = M p; s, its dot product with p, is p^T M p, and n, the sum of the absolute parts of
		// v, scales the tolerance. If v is zero, s is zero too and the check passes. Only real
		// parts are read, so this suits real points on real conics.
		Vec v = c.matrix.apply(p.coords, new Vec());
		double s = v.real1 * p.coords.real1 + v.real2 * p.coords.real2 + v.real3 * p.coords.real3;
		double n = Math.abs(v.real1) + Math.abs(v.real2) + Math.abs(v.real3);
		return Math.abs(s) <= 1e-6 * Math.max(n, 1e-12);
	}

	@Test
	public void circleThroughThreeClickedPoints() {
		// Three points on the circle of radius 2 about the origin; the clicks land on them in the
		// same order.
		PGPoint a = point(2, 0), b = point(0, 2), c = point(-2, 0);
		AbstractMode mode = tool("modes.Define(algorithms.CircleBy3)");
		click(mode, 2, 0);
		click(mode, 0, 2);
		click(mode, -2, 0);
		List conics = elements(PGConic.class);
		assertEquals(1, conics.size());
		PGConic circle = (PGConic) conics.get(0);
		assertTrue(onConic(circle, a));
		assertTrue(onConic(circle, b));
		assertTrue(onConic(circle, c));
	}

	@Test
	public void circleFromTheSelectionWhenTheToolIsChosen() {
		PGPoint a = point(2, 0), b = point(0, 2), c = point(-2, 0);
		// All three points are selected before the tool is chosen, and no click follows: choosing
		// the tool alone must make the circle.
		dispatcher.kernel.setSelected(a, true);
		dispatcher.kernel.setSelected(b, true);
		dispatcher.kernel.setSelected(c, true);
		tool("modes.Define(algorithms.CircleBy3)");
		assertEquals(1, elements(PGConic.class).size());
	}

	@Test
	public void intersectionOfTwoClickedLines() {
		PGPoint a = point(-4, 0), b = point(4, 0), c = point(0, -4), d = point(0, 4);
		line(a, b);
		line(c, d);
		// Counted after the four defining points exist, so the two clicks must add exactly one
		// point.
		int before = elements(PGPoint.class).size();
		AbstractMode mode = tool("modes.DefineIntersection()");
		// (1, 0) lies on the x axis line and (0, 1) on the y axis line; their crossing is the
		// origin, the last point in the kernel.
		click(mode, 1, 0);
		click(mode, 0, 1);
		List points = elements(PGPoint.class);
		assertEquals(before + 1, points.size());
		Vec s = ((PGPoint) points.get(points.size() - 1)).coords;
		assertEquals(0.0, s.real1 / s.real3, 1e-6);
		assertEquals(0.0, s.real2 / s.real3, 1e-6);
	}

	@Test
	public void intersectionByDraggingFromOneLineToTheOther() {
		line(point(-4, 0), point(4, 0));
		line(point(0, -4), point(0, 4));
		int before = elements(PGPoint.class).size();
		AbstractMode mode = tool("modes.DefineIntersection()");
		settle();
		Vec from = new Vec(1.0, 0.0, 1.0);
		// A press on the first line, six drag moves along x + y = 1 from (1, 0) to (0, 1), and a
		// release on the second line, with no click event at all.
		mode.mouseReleased(event(MouseEvent.MOUSE_PRESSED, from), from, port);
		for (int i = 0; i <= 5; i++) {
			Vec at = new Vec(1.0 - i / 5.0, i / 5.0, 1.0);
			mode.mouseMoved(event(MouseEvent.MOUSE_DRAGGED, at), at, port);
		}
		Vec to = new Vec(0.0, 1.0, 1.0);
		mode.mousePressed(event(MouseEvent.MOUSE_RELEASED, to), to, port);
		assertEquals(before + 1, elements(PGPoint.class).size());
	}

	@Test
	public void arcThroughThreePoints() {
		// The same three points as in the circle test; only one conic must result.
		point(2, 0);
		point(0, 2);
		point(-2, 0);
		AbstractMode mode = tool("modes.DefineArc()");
		click(mode, 2, 0);
		click(mode, 0, 2);
		click(mode, -2, 0);
		assertEquals(1, elements(PGConic.class).size());
	}

	@Test
	public void compassCopiesTheDistanceOfTwoPoints() {
		// The first two clicks give the distance from (0, 0) to (3, 0), which is 3, and the third
		// gives the centre (-4, 4), so (-1, 4), three units to the right, must lie on the circle.
		point(0, 0);
		point(3, 0);
		PGPoint centre = point(-4, 4);
		AbstractMode mode = tool("modes.DefineCompass()");
		click(mode, 0, 0);
		click(mode, 3, 0);
		click(mode, -4, 4);
		List conics = elements(PGConic.class);
		assertEquals(1, conics.size());
		PGPoint probe = point(-1, 4);
		assertTrue(onConic((PGConic) conics.get(0), probe));
	}

	@Test
	public void compassKeepsAPickedRadiusWhenAClickMissesBeforeTheCentre() {
		line(point(-4, 0), point(4, 0));
		line(point(-4, -4), point(4, 4));
		// Clicking one point on each line makes the angle between the x axis and y = x, the number
		// the compass later takes as its radius.
		AbstractMode angle = tool("modes.DefineAngle()");
		click(angle, 3, 0);
		click(angle, 2, 2);
		FlagElement w = (FlagElement) elements(FlagElement.class).get(0);
		point(-5, 5);
		settle();
		// a pixel where the view picks the angle, a number
		Vec at = null;
		app.ui.PointConstructor picked = dispatcher.constructor;
		// Steps through the 400 x 400 view two pixels at a time and stops at the first pixel whose
		// pick holds exactly one element, the angle w; reset clears the previous pick first.
		for (int j = 0; j < 400 && at == null; j += 2)
			for (int i = 0; i < 400 && at == null; i += 2) {
				picked.reset();
				port.pick(picked, i, j);
				if (picked.elementCount() == 1 && picked.getNumber() == w) {
					at = new Vec();
					port.transform.toWorld(i, j, at);
				}
			}
		assertTrue("the angle can be picked", at != null);
		// the angle as the radius, a click on empty space, then the centre
		AbstractMode mode = tool("modes.DefineCompass()");
		// The angle is clicked first, then empty space at (-8, 8), then the centre (-5, 5); the
		// radius must still be w's value, so the point that far to the right of the centre lies on
		// the circle.
		click(mode, at.real1 / at.real3, at.real2 / at.real3);
		click(mode, -8, 8);
		click(mode, -5, 5);
		List conics = elements(PGConic.class);
		assertEquals(1, conics.size());
		assertTrue(onConic((PGConic) conics.get(0), point(-5 + w.value.real, 5)));
	}

	@Test
	public void angularBisectorOfTwoClickedLines() {
		// The x axis and the line y = x through (4, 4) and (-4, -4); the clicks (3, 0) and (2, 2)
		// choose the arms of the 45 degree angle.
		line(point(-4, 0), point(4, 0));
		line(point(4, 4), point(-4, -4));
		int before = elements(PGLine.class).size();
		AbstractMode mode = tool("modes.DefineAngularBisector()");
		click(mode, 3, 0);
		click(mode, 2, 2);
		assertTrue(elements(PGLine.class).size() > before);
		// it bisects the angle clicked, between the arms through (3, 0) and (2, 2): at 22.5 degrees
		Vec made = ((PGLine) elements(PGLine.class).get(before)).coords;
		// A line (a, b, c) runs along the unit direction (cos π/8, sin π/8) exactly when a cos + b
		// sin is 0; dividing by |(a, b)| makes the check independent of the line's scale.
		double along = made.real1 * Math.cos(Math.PI / 8) + made.real2 * Math.sin(Math.PI / 8);
		assertEquals(0.0, along / Math.hypot(made.real1, made.real2), 1e-9);
	}

	@Test
	public void angularBisectorWhilePointsAreSelectedWhenTheToolIsChosen() {
		PGPoint a = point(-4, 0), c = point(4, 4);
		line(a, point(4, 0));
		line(c, point(-4, -4));
		// a and c, one on each line, are selected when the tool is chosen; the clicks on the lines
		// must still yield a bisector.
		dispatcher.kernel.setSelected(a, true);
		dispatcher.kernel.setSelected(c, true);
		int before = elements(PGLine.class).size();
		AbstractMode mode = tool("modes.DefineAngularBisector()");
		click(mode, 3, 0);
		click(mode, 2, 2);
		assertTrue(elements(PGLine.class).size() > before);
	}

	@Test
	public void angleOfTwoClickedLines() {
		line(point(-4, 0), point(4, 0));
		line(point(-4, -4), point(4, 4));
		// Elements of every kind are counted, since the angle is a FlagElement, not a line.
		int before = dispatcher.kernel.elements.size();
		AbstractMode mode = tool("modes.DefineAngle()");
		click(mode, 3, 0);
		click(mode, 2, 2);
		assertTrue(dispatcher.kernel.elements.size() > before);
		// the angle between the clicked arms, whichever way the lines run
		assertEquals(1, elements(FlagElement.class).size());
		// π/4, the 45 degrees between the arms through (3, 0) and (2, 2).
		assertEquals(Math.PI / 4, ((FlagElement) elements(FlagElement.class).get(0)).value.real, 1e-9);
	}

	@Test
	public void angleMarkOfThreeClickedPoints() {
		point(3, 0);
		point(0, 0);
		point(0, 3);
		int before = dispatcher.kernel.elements.size();
		AbstractMode mode = tool("modes.DefineAngleMark()");
		// Arm point, vertex, arm point in that order; exactly one element, the mark, is added.
		click(mode, 3, 0);
		click(mode, 0, 0);
		click(mode, 0, 3);
		assertEquals(before + 1, dispatcher.kernel.elements.size());
	}

	@Test
	public void angleMarkAfterEscapeStartsAgainFromTheNextClickedPoint() {
		point(3, 0);
		point(0, 0);
		point(0, 3);
		int before = dispatcher.kernel.elements.size();
		AbstractMode mode = super.tool("modes.DefineAngleMark()");
		// One point is clicked before Escape; after it the clicks on (0, 0) and (0, 3) add
		// nothing, and the next, on (3, 0), completes the mark, so only the three clicks after
		// Escape count.
		click(mode, 3, 0);
		// Escape, as the view hands it on
		app.ui.GenericListener.forDispatcher(dispatcher).keyReleased(new java.awt.event.KeyEvent(port,
				java.awt.event.KeyEvent.KEY_RELEASED, 0L, 0, java.awt.event.KeyEvent.VK_ESCAPE,
				java.awt.event.KeyEvent.CHAR_UNDEFINED));
		awaitTasks(dispatcher);
		click(mode, 0, 0);
		click(mode, 0, 3);
		assertEquals(before, dispatcher.kernel.elements.size());
		click(mode, 3, 0);
		assertEquals(before + 1, dispatcher.kernel.elements.size());
	}

	@Test
	public void areaOfAClickedCircle() {
		PGPoint m = point(0, 0);
		PGPoint r = point(3, 0);
		// A circle about m through r, made directly with CircleMP rather than by a tool.
		dispatcher.createOutput(new CircleMP(), new PGElement[] {m, r}, true);
		int before = dispatcher.kernel.elements.size();
		// (0, 3) lies on the circle of radius 3 about the origin.
		click(tool("modes.DefineArea(algorithms.Area)"), 0, 3);
		// the area and its text; the centre of the circle is the point m, which is there already
		assertEquals(before + 2, dispatcher.kernel.elements.size());
		assertEquals(1, elements(NumberElement.class).size());
		assertEquals(1, elements(TextElementBase.class).size());
	}

	@Test
	public void polygonFromASequenceOfPoints() {
		point(0, 0);
		point(4, 0);
		point(0, 4);
		int before = dispatcher.kernel.elements.size();
		// Three vertices, then the first again; the test only requires that something is added.
		AbstractMode mode = tool("modes.DefineSequence(algorithms.Poly)");
		click(mode, 0, 0);
		click(mode, 4, 0);
		click(mode, 0, 4);
		click(mode, 0, 0);
		assertTrue(dispatcher.kernel.elements.size() > before);
	}

	@Test
	public void translationFromAPointPair() {
		point(0, 0);
		point(2, 1);
		// Source (0, 0), then image (2, 1): a shift by (2, 1), which takes (1, 1) to (3, 2).
		AbstractMode mode = tool("modes.DefineTranslationTrans()");
		click(mode, 0, 0);
		click(mode, 2, 1);
		List transforms = elements(TransformMode.class);
		assertEquals(1, transforms.size());
		Vec image = ((TransformMode) transforms.get(0)).transform(new Vec(1.0, 1.0, 1.0));
		assertEquals(3.0, image.real1 / image.real3, 1e-6);
		assertEquals(2.0, image.real2 / image.real3, 1e-6);
	}

	/** The pixels the view's drawable of the element paints, on a blank picture of the view. */
	private Rectangle painted(PGElement element) {
		settle();
		// A new ARGB image starts fully transparent, so a pixel whose value is not 0 was painted
		// by the draw call.
		BufferedImage picture = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = picture.createGraphics();
		port.getElementPort(element).draw(g);
		g.dispose();
		// Grows r to the bounding box of every painted pixel; it stays null when nothing was
		// drawn.
		Rectangle r = null;
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 400; x++)
				if (picture.getRGB(x, y) != 0)
					if (r == null)
						r = new Rectangle(x, y, 1, 1);
					else
						r.add(new Rectangle(x, y, 1, 1));
		return r;
	}

	@Test
	public void ifsOfTwoSelectedSimilaritiesDrawsItsAttractorAndFollowsTheirPoints() {
		point(0, 0);
		PGPoint b = point(8, 0);
		point(4, 0);
		// the halvings towards (0,0) and towards (8,0): their attractor is the segment between
		AbstractMode mode = tool("modes.DefineSimilarityTrans()");
		// Each map is given as source, image, source, image: (0, 0) to (0, 0) and (8, 0) to (4, 0)
		// halve towards the origin; the second map, (0, 0) to (4, 0) and (8, 0) to (8, 0), halves
		// towards (8, 0).
		click(mode, 0, 0);
		click(mode, 0, 0);
		click(mode, 8, 0);
		click(mode, 4, 0);
		mode = tool("modes.DefineSimilarityTrans()");
		click(mode, 0, 0);
		click(mode, 4, 0);
		click(mode, 8, 0);
		click(mode, 8, 0);
		List maps = elements(TransformMode.class);
		// Both maps are selected first, so choosing the IFS tool builds the IFS without a click.
		dispatcher.kernel.selectArray(new PGElement[] {(PGElement) maps.get(0), (PGElement) maps.get(1)});
		tool("modes.DefineIFS()");
		IFSElement ifs = (IFSElement) elements(IFSElement.class).get(0);
		// (0,0) is the pixel (200, 200), (8,0) the pixel (360, 200): the points drawn lie on the
		// segment and spread over nine tenths of it
		Rectangle r = painted(ifs);
		assertNotNull("the attractor is drawn", r);
		// A box one pixel high that starts within the first tenth, 200 to 216, and ends past 344
		// but not after 361.
		assertTrue(r.toString(), r.height == 1 && r.x >= 200 && r.x < 216 && r.x + r.width > 344
				&& r.x + r.width <= 361);
		// with (8,0) moved to (6,0) the maps shrink by 2/3 towards (0,0) and by 1/3 towards (6,0):
		// the segment ends at the pixel (320, 200)
		dispatcher.kernel.moveElement(b, new Vec(6.0, 0.0, 1.0));
		r = painted(ifs);
		// The right end must now lie past 308 and at most at 321.
		assertTrue(r.toString(), r.height == 1 && r.x >= 200 && r.x + r.width > 308 && r.x + r.width <= 321);
	}

	@Test
	public void ellipseFromFociAndAPoint() {
		PGPoint a = point(-2, 0), b = point(2, 0), c = point(0, 3);
		// Foci (-2, 0) and (2, 0) and the point (0, 3), √13 from each focus.
		AbstractMode mode = tool("modes.DefineEllipseFFP(algorithms.ConicFoci)");
		click(mode, -2, 0);
		click(mode, 2, 0);
		click(mode, 0, 3);
		List conics = elements(PGConic.class);
		assertEquals(1, conics.size());
		PGConic ellipse = (PGConic) conics.get(0);
		assertTrue(ellipse.matrix.isEllipse());
		assertTrue(onConic(ellipse, c));
	}

	@Test
	public void locusOfAMidpointWhileAPointRunsOnALine() {
		PGLine road = line(point(-4, -2), point(4, -2));
		// A point on the line y = -2, bound through its algorithm to (1, -2), with refresh()
		// called before its coordinates are read for the clicks.
		PGPoint mover = (PGPoint) dispatcher.createOutput(new PointOnLine(), new PGElement[] {road}, true);
		((ElementHandler) mover.algorithm).bindElement(mover, new Vec(1.0, -2.0, 1.0));
		((ElementHandler) mover.algorithm).refresh();
		PGPoint fixed = point(1, 4);
		// The midpoint of the moving point and (1, 4) is the point whose path is traced.
		PGPoint tracer = (PGPoint) dispatcher.createOutput(new Mid(), new PGElement[] {mover, fixed}, true);
		int before = dispatcher.kernel.elements.size();
		AbstractMode mode = tool("modes.DefineLocus()");
		Vec m = mover.coords, t = tracer.coords;
		// The moving point is clicked first, then the traced point, each at its affine position.
		click(mode, m.real1 / m.real3, m.real2 / m.real3);
		click(mode, t.real1 / t.real3, t.real2 / t.real3);
		assertEquals(1, elements(TracedLocus.class).size());
	}

	@Test
	public void basisFromTwoPointsWhenTheToolIsLeft() {
		point(0, 0);
		point(1, 0);
		AbstractMode mode = tool("modes.DefineBasis()");
		click(mode, 0, 0);
		click(mode, 1, 0);
		// onStart is called on the basis tool after its two clicks; the basis must exist then, and
		// a current tool must still be set.
		mode.onStart();
		assertEquals(1, elements(BasisPG.class).size());
		assertTrue(dispatcher.kernel.getCurrentTool() != null);
	}

	@Test
	public void hyperbolaFromFociAndAPoint() {
		point(-2, 0);
		point(2, 0);
		// (1, 3) lies √18 and √10 from the foci, so the difference of the distances is not zero.
		PGPoint c = point(1, 3);
		AbstractMode mode = tool("modes.DefineHyperbolaFFP(algorithms.ConicFoci)");
		click(mode, -2, 0);
		click(mode, 2, 0);
		click(mode, 1, 3);
		List conics = elements(PGConic.class);
		assertEquals(1, conics.size());
		assertTrue(((PGConic) conics.get(0)).matrix.isHyperbola());
		assertTrue(onConic((PGConic) conics.get(0), c));
	}

	/** Clicks the points of the pairs in turn and checks where the transformation takes probe. */
	private void checkTransformation(String spec, double[] pairs, double[] probe, double[] image) {
		// pairs lists x, y for source, image, source, image and so on; a point is placed at each
		// before the clicks repeat them in the same order.
		for (int i = 0; i < pairs.length; i += 2)
			point(pairs[i], pairs[i + 1]);
		AbstractMode mode = tool(spec);
		for (int i = 0; i < pairs.length; i += 2)
			click(mode, pairs[i], pairs[i + 1]);
		List transforms = elements(TransformMode.class);
		assertEquals(1, transforms.size());
		// The probe goes in as (x, y, 1), and the image is compared after dividing by its third
		// component.
		Vec v = ((TransformMode) transforms.get(0)).transform(new Vec(probe[0], probe[1], 1.0));
		assertEquals(image[0], v.real1 / v.real3, 1e-6);
		assertEquals(image[1], v.real2 / v.real3, 1e-6);
	}

	@Test
	public void similarityFromTwoPointPairs() {
		// (0,0) -> (2,0) and (1,0) -> (2,1): z -> i z + 2, a quarter turn and a shift
		checkTransformation("modes.DefineSimilarityTrans()", new double[] {0, 0, 2, 0, 1, 0, 2, 1},
				new double[] {0, 1}, new double[] {1, 0});
	}

	@Test
	public void affineMapFromThreePointPairs() {
		// (0, 0) to (1, 1), (1, 0) to (3, 1), (0, 1) to (1, 4): the shift is (1, 1), e1 goes to
		// (2, 0) and e2 to (0, 3), so (1, 1) maps to (3, 4).
		checkTransformation("modes.DefineAffineTrans()",
				new double[] {0, 0, 1, 1, 1, 0, 3, 1, 0, 1, 1, 4},
				new double[] {1, 1}, new double[] {3, 4});
	}

	@Test
	public void buttonFromASelectedText() {
		Text text = new Text();
		// A text with no input elements; its content is set after it is created.
		TextElementBase label = (TextElementBase) dispatcher.createOutput(text, PGElement.NO_ELEMENTS, true);
		text.setText("press");
		AbstractMode mode = tool("modes.DefineButton()");
		// the text is chosen (in any view), then a click in the view makes the button
		dispatcher.kernel.selectOnly(label);
		click(mode, 8, 8);
		assertEquals(1, elements(ToggleButtonElement.class).size());
	}

	@Test
	public void influenceShowsAnElementOnlyWhileItsButtonIsOn() {
		Text text = new Text();
		TextElementBase label = (TextElementBase) dispatcher.createOutput(text, PGElement.NO_ELEMENTS, true);
		text.setText("press");
		// placed as the text tool places it, at the pixel (240, 120)
		Vec place = new Vec();
		// The world point of pixel (240, 120) is passed together with the pixel itself.
		port.transform.toWorld(240, 120, place);
		port.placeElement(label, 240, 120, place, dispatcher.kernel);
		AbstractMode define = tool("modes.DefineButton()");
		dispatcher.kernel.selectOnly(label);
		click(define, 8, 8);
		ToggleButtonElement button = (ToggleButtonElement) elements(ToggleButtonElement.class).get(0);
		PGPoint p = point(-5, -5);
		settle();
		// a pixel where the view picks the button alone
		app.ui.PointConstructor picked = dispatcher.constructor;
		int x = -1, y = -1;
		// Scans every second pixel of the 400 x 400 view for one where the pick holds only the
		// button.
		for (int j = 0; j < 400 && x < 0; j += 2)
			for (int i = 0; i < 400 && x < 0; i += 2) {
				picked.reset();
				port.pick(picked, i, j);
				if (picked.elementCount() == 1 && picked.element(0) == button) {
					x = i;
					y = j;
				}
			}
		assertTrue("the button can be picked", x >= 0);
		// button down on the button, the pointer over the point, button down on the point
		AbstractMode mode = tool("modes.DefineInfluence()");
		Vec at = new Vec();
		port.transform.toWorld(x, y, at);
		// Pressed then released events at the button's pixel, with its world point, choose the
		// button; the click at (-5, -5) then picks p as the element it influences.
		mode.mouseReleased(new MouseEvent(port, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false), at, port);
		mode.mousePressed(new MouseEvent(port, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1, false), at, port);
		click(mode, -5, -5);
		assertTrue(button.influences.contains(p));
		// With the button off p must not show, and with it on it must; refreshShowing is called
		// after each change before showing is read.
		button.setActive(false);
		p.refreshShowing();
		assertFalse(p.showing);
		button.setActive(true);
		p.refreshShowing();
		assertTrue(p.showing);
	}

	@Test
	@Category(NeedsDisplay.class)
	public void aFunctionClickedMapsTheSelectedPointsAndAnEditChangesTheImages() {
		// A (2,3) and B (5,-1) as the scripts see them: the view's y grows downwards
		PGPoint a = point(2, -3), b = point(5, 1);
		// the tool's text field opens beside the view on the screen
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		javax.swing.JFrame frame = new javax.swing.JFrame();
		// A null layout leaves the view at its own size and place inside the 450 x 450 frame.
		frame.setLayout(null);
		frame.add(port);
		frame.setSize(450, 450);
		frame.setVisible(true);
		// picked as the tool bar picks it
		AbstractMode mode = super.tool("modes.AddTrFunction()");
		// The click on empty space at (-6, 6) places the function, and onTextEntered sets its
		// script, which adds [1, 2] to each point.
		click(mode, -6, 6);
		((AddTrFunction) mode).onTextEntered("#+[1,2]", 0);
		dispatcher.kernel.selectOnly(a);
		dispatcher.kernel.setSelected(b, true);
		// With A and B selected, a Move click on the function applies it: two image points follow
		// as the kernel's third and fourth points.
		click(tool("modes.Move()"), -6, 6);
		List points = elements(PGPoint.class);
		assertEquals(4, points.size());
		Vec ia = ((PGPoint) points.get(2)).coords, ib = ((PGPoint) points.get(3)).coords;
		// A is (2, 3) in script coordinates; plus [1, 2] it is (3, 5), that is (3, -5) in the
		// view. B, (5, -1) to the scripts, becomes (6, 1), that is (6, -1).
		assertEquals(3.0, ia.real1 / ia.real3, 1e-9);
		assertEquals(-5.0, ia.real2 / ia.real3, 1e-9);
		assertEquals(6.0, ib.real1 / ib.real3, 1e-9);
		assertEquals(-1.0, ib.real2 / ib.real3, 1e-9);
		// pressed on again with the tool, the function is edited
		click(super.tool("modes.AddTrFunction()"), -6, 6);
		((AddTrFunction) mode).onTextEntered("#+[2,0]", 0);
		// The same image point changes in place: A plus [2, 0] is (4, 3) to the scripts and (4,
		// -3) in the view.
		assertEquals(4.0, ia.real1 / ia.real3, 1e-9);
		assertEquals(-3.0, ia.real2 / ia.real3, 1e-9);
		frame.dispose();
	}

	@Test
	@Category(NeedsDisplay.class)
	public void inputTextPressedOnACalculationMakesANewText() {
		de.telnetec.algorithms.Calculation calculation = new de.telnetec.algorithms.Calculation();
		TextElementBase shown = (TextElementBase) dispatcher.createOutput(calculation, PGElement.NO_ELEMENTS, true);
		// The calculation's content is set and computed before it is placed at pixel (240, 120).
		shown.setContent("1+1");
		calculation.compute();
		Vec place = new Vec();
		port.transform.toWorld(240, 120, place);
		port.placeElement(shown, 240, 120, place, dispatcher.kernel);
		// the tool's text field opens beside the view on the screen
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		javax.swing.JFrame frame = new javax.swing.JFrame();
		frame.setLayout(null);
		frame.add(port);
		frame.setSize(450, 450);
		frame.setVisible(true);
		settle();
		// a pixel where the view picks the calculation
		Vec at = null;
		for (int j = 0; j < 400 && at == null; j += 2)
			for (int i = 0; i < 400 && at == null; i += 2) {
				// pickElement with a new ElementFilter returns the drawable at the pixel; the scan
				// stops at the first one that belongs to the calculation.
				DrawableElement d = port.pickElement(new app.ui.ElementFilter(), i, j);
				if (d != null && d.element == shown) {
					at = new Vec();
					port.transform.toWorld(i, j, at);
				}
			}
		assertTrue("the calculation can be picked", at != null);
		AbstractMode mode = super.tool("modes.AddUIText()");
		click(mode, at.real1 / at.real3, at.real2 / at.real3);
		((AddUIText) mode).createText("hello", 0, "10");
		List texts = elements(TextElementBase.class);
		assertEquals(2, texts.size());
		assertTrue(texts.get(0) == shown);
		assertTrue(((PGElement) texts.get(1)).algorithm instanceof de.telnetec.algorithms.EditableText);
		frame.dispose();
	}

	@Test
	public void rotationAboutAPointThatIsItsOwnImage() {
		point(0, 0);
		point(1, 0);
		point(0, 1);
		AbstractMode mode = tool("modes.DefineSimilarityTrans()");
		// the centre goes to itself, (1,0) to (0,1): a quarter turn about the origin
		click(mode, 0, 0);
		click(mode, 0, 0);
		click(mode, 1, 0);
		click(mode, 0, 1);
		List transforms = elements(TransformMode.class);
		assertEquals(1, transforms.size());
		// A quarter turn about the origin takes (0, 2) to (-2, 0).
		Vec v = ((TransformMode) transforms.get(0)).transform(new Vec(0.0, 2.0, 1.0));
		assertEquals(-2.0, v.real1 / v.real3, 1e-6);
		assertEquals(0.0, v.real2 / v.real3, 1e-6);
	}

	/** A text view of the construction, with the listener the program gives it. */
	private TextPort textView() {
		// Set to 400 x 300 pixels, the height over which clickRow scans for a row.
		TextPort text = new TextPort();
		text.setSize(400, 300);
		text.setDispatcher(dispatcher);
		dispatcher.addPort(text);
		text.createListener(dispatcher);
		// as when the view is opened from the menu: it shows the elements there are
		dispatcher.updatePorts();
		return text;
	}

	/** A click with the mouse on the row of the element in the text view. */
	private void clickRow(TextPort text, PGElement element, boolean shift) {
		settle();
		// relayout() runs before the row's drawable is looked up and hit-tested.
		text.relayout();
		DrawableElement row = text.getElementPort(element);
		int y = -1;
		// Scans down from the top at x = 0 for the first i where both i and i + 4 hit the row,
		// then clicks at i + 2, inside it; y stays -1 if no such i exists.
		for (int i = 0; i < text.getHeight() && y < 0; i++)
			if (row.hitTest(0, i + 4) && row.hitTest(0, i))
				y = i + 2;
		assertTrue("the row of " + element.name + " is shown", y >= 0);
		// Button 1 is down in every event; shift adds the shift mask, which the selection test
		// uses to extend the selection.
		int mods = shift ? MouseEvent.SHIFT_DOWN_MASK | MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK;
		int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
		MouseListener[] listeners = text.getMouseListeners();
		// Each event is handed straight to every mouse listener of the text view by calling the
		// matching method, in the order pressed, released, clicked.
		for (int k = 0; k < ids.length; k++) {
			MouseEvent e = new MouseEvent(text, ids[k], 0L, mods, 40, y, 1, false, MouseEvent.BUTTON1);
			for (int j = 0; j < listeners.length; j++) {
				if (ids[k] == MouseEvent.MOUSE_PRESSED)
					listeners[j].mousePressed(e);
				else if (ids[k] == MouseEvent.MOUSE_RELEASED)
					listeners[j].mouseReleased(e);
				else
					listeners[j].mouseClicked(e);
			}
		}
		settle();
	}

	@Test
	public void inverseAndCompositionOfTransformationsClickedInTheTextView() {
		point(0, 0);
		point(2, 1);
		AbstractMode translation = tool("modes.DefineTranslationTrans()");
		click(translation, 0, 0);
		click(translation, 2, 1);
		TransformMode shift = (TransformMode) elements(TransformMode.class).get(0);
		TextPort text = textView();

		// chosen as the tool bar chooses a tool: the views hand the mouse to the current mode
		dispatcher.modeParameter.setValue(tool("modes.DefineInverse()"));
		// The inverse of the shift by (2, 1) takes (0, 0) to (-2, -1).
		clickRow(text, shift, false);
		assertEquals(2, elements(TransformMode.class).size());
		TransformMode back = (TransformMode) elements(TransformMode.class).get(1);
		Vec v = back.transform(new Vec(0.0, 0.0, 1.0));
		assertEquals(-2.0, v.real1 / v.real3, 1e-6);
		assertEquals(-1.0, v.real2 / v.real3, 1e-6);

		dispatcher.modeParameter.setValue(tool("modes.DefineComposition()"));
		// Clicking the shift's row twice composes it with itself: (0, 0) goes to (4, 2) under the
		// third transformation.
		clickRow(text, shift, false);
		clickRow(text, shift, false);
		assertEquals(3, elements(TransformMode.class).size());
		v = ((TransformMode) elements(TransformMode.class).get(2)).transform(new Vec(0.0, 0.0, 1.0));
		assertEquals(4.0, v.real1 / v.real3, 1e-6);
		assertEquals(2.0, v.real2 / v.real3, 1e-6);
	}

	@Test
	public void aClickInTheTextViewSelectsTheElementOfThatRow() {
		PGPoint a = point(0, 0), b = point(1, 0), c = point(2, 0);
		TextPort text = textView();
		dispatcher.modeParameter.setValue(tool("modes.Select()"));
		// A plain click selects only b; the shift click on c adds c and keeps b.
		clickRow(text, b, false);
		assertTrue(b.isSelected());
		assertFalse(a.isSelected() || c.isSelected());
		clickRow(text, c, true);
		assertTrue(b.isSelected() && c.isSelected());
		assertFalse(a.isSelected());
	}

	@Test
	public void theDefiningToolsAreOnTheToolBarEachWithANameOfItsOwn() {
		// The default toolbar must include the define set, whose specs are separated by
		// semicolons; entries reading null are skipped.
		assertTrue(Preferences.getProperty("cinderella.default.toolbar").indexOf("builtin.define") >= 0);
		String[] specs = Preferences.getToolbar("builtin.define").split(";");
		Set names = new HashSet();
		for (int i = 0; i < specs.length; i++) {
			if (specs[i].equals("null"))
				continue;
			AbstractMode mode = dispatcher.functionLoader.findMode(specs[i], null);
			assertNotNull(specs[i], mode);
			String name = Messages.getName(mode.getNameKey());
			assertFalse(specs[i] + " shows " + name, name.startsWith("de.telnetec."));
			assertTrue(specs[i] + " has the name of another tool: " + name, names.add(name));
		}
		// At least 13 distinct names must have been found.
		assertTrue(names.size() >= 13);
	}
}
