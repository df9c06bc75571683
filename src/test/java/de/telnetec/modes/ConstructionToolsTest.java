/*
 * Drives the tools of a Euclidean view through their mouse handlers and checks the elements the
 * kernel holds afterwards. Each test chooses a tool by its spec string and feeds it a click or a
 * drag in world coordinates. Where snapping or panning depends on pixels, it sends raw pixel
 * events instead. Points, lines and conics are then read back from dispatcher.kernel.elements
 * through elements and tested with incident and onConic. setUp loads the default preferences and
 * English strings before the view opens, so tool names and toolbar lists come from those defaults.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.AbstractMode;
import app.ui.GenericListener;
import app.ui.Localizer;
import app.ui.Messages;
import app.ui.PolygonElement;
import app.ui.Preferences;
import app.ui.Vector2D;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * Mouse gestures sent to the tools in a Euclidean view build the elements the tools name, in the
 * order the views hand the steps on: button down, moves with the button held, button up.
 */
public class ConstructionToolsTest extends ToolTestBase {

	/**
	 * Runs before every test; the view is opened only after the preferences and the locale are
	 * set.
	 */
	@Before
	public void setUp() {
		// the settings and strings the program loads at its start
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
		openView("modes-test");
	}

	/** A click at (x, y) in world units: button down, button up, then the click itself. */
	private void click(AbstractMode mode, double x, double y) {
		// Sends the pressed, released and clicked events in turn, all at the same world point and
		// port, then calls settle() before returning.
		Vec at = new Vec(x, y, 1.0);
		mode.mouseReleased(event(MouseEvent.MOUSE_PRESSED, at), at, port);
		mode.mousePressed(event(MouseEvent.MOUSE_RELEASED, at), at, port);
		mode.mouseDragged(event(MouseEvent.MOUSE_CLICKED, at), at, port);
		settle();
	}

	/** Free points placed with the point tool at the pairs of coordinates; none stays selected. */
	private void points(double[] xy) {
		// xy must have even length; each x, y pair becomes one click with the point tool.
		AbstractMode add = tool("modes.SingleAdd()");
		for (int i = 0; i < xy.length; i += 2)
			click(add, xy[i], xy[i + 1]);
		settle();
		dispatcher.kernel.clearSelection();
	}

	private static boolean onConic(PGConic c, double x, double y) {
		Vec p = new Vec(x, y, 1.0);
		// Evaluates p^T M p at the affine point (x, y, 1); the tolerance is 1e-6 times the larger
		// of 1 and |M(2,2)|, so a conic with a large constant entry is judged relative to it.
		double v = c.matrix.bilinearForm(p, p, new de.telnetec.math.Complex()).real;
		return Math.abs(v) <= 1e-6 * Math.max(1.0, Math.abs(c.matrix.get(2, 2)));
	}

	private List elements(Class kind) {
		List found = new ArrayList();
		// Keeps the kernel's order, which tests rely on when they index the result, such as the
		// newest points coming last.
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++) {
			PGElement e = (PGElement) dispatcher.kernel.elements.elementAt(i);
			if (kind.isInstance(e))
				found.add(e);
		}
		return found;
	}

	private static double x(Vec v) {
		// Divides by the real third component; a point at infinity gives an infinite or NaN
		// result.
		return v.real1 / v.real3;
	}

	private static double y(Vec v) {
		return v.real2 / v.real3;
	}

	private static boolean incident(Vec line, Vec point) {
		// d is the line applied to the point; d divided by |(a, b)| and |z| is the Euclidean
		// distance, so when that scale is at least 1 the test requires a distance of at most 1e-6.
		double d = line.real1 * point.real1 + line.real2 * point.real2 + line.real3 * point.real3;
		double n = Math.sqrt(line.real1 * line.real1 + line.real2 * line.real2) * Math.abs(point.real3);
		return Math.abs(d) <= 1e-6 * Math.max(n, 1.0);
	}

	@Test
	public void pointToolPlacesAPointWhereTheButtonComesUp() {
		// The drag goes from (1, 2) to (3, -1); exactly one point must exist afterwards, at the
		// end of the drag, not at its start.
		drag(tool("modes.SingleAdd()"), 1.0, 2.0, 3.0, -1.0);
		List points = elements(PGPoint.class);
		assertEquals(1, points.size());
		Vec c = ((PGPoint) points.get(0)).coords;
		assertEquals(3.0, x(c), 1e-6);
		assertEquals(-1.0, y(c), 1e-6);
	}

	@Test
	public void withMeshAndSnapOnAPointClickedNearAGridNodeLandsOnIt() {
		port.meshFlag.setValue(true);
		port.snapFlag.setValue(true);
		tool("modes.SingleAdd()");
		// the grid step is 2.5 at 20 pixels a unit; the node (2.5, 2.5) lies at pixel (250, 250)
		GenericListener mouse = GenericListener.forDispatcher(dispatcher);
		// Raw pixel events go to the dispatcher's listener instead of straight to the mode; the
		// press is 3 pixels right of the node (250, 250) and must still land on it.
		mouse.mousePressed(new MouseEvent(port, MouseEvent.MOUSE_PRESSED, 0L, 0, 253, 250, 1, false));
		mouse.mouseReleased(new MouseEvent(port, MouseEvent.MOUSE_RELEASED, 0L, 0, 253, 250, 1, false));
		settle();
		Vec c = ((PGPoint) elements(PGPoint.class).get(0)).coords;
		assertEquals(2.5, x(c), 1e-9);
		assertEquals(2.5, y(c), 1e-9);
	}

	@Test
	public void lineToolMakesTwoPointsAndTheirJoin() {
		// A drag from (-2, 0) to (3, 2) must leave exactly two points and one line, incident with
		// both.
		drag(tool("modes.MultiAdd(algorithms.Join)"), -2.0, 0.0, 3.0, 2.0);
		List points = elements(PGPoint.class);
		List lines = elements(PGLine.class);
		assertEquals(2, points.size());
		assertEquals(1, lines.size());
		Vec line = ((PGLine) lines.get(0)).coords;
		assertTrue(incident(line, ((PGPoint) points.get(0)).coords));
		assertTrue(incident(line, ((PGPoint) points.get(1)).coords));
	}

	@Test
	public void lineToolOverAnExistingLineSelectsThatLine() {
		drag(tool("modes.MultiAdd(algorithms.Join)"), -2.0, 0.0, 3.0, 2.0);
		dispatcher.kernel.clearSelection();
		// The second drag repeats the first exactly; it must add no line and leave the existing
		// one selected.
		drag(tool("modes.MultiAdd(algorithms.Join)"), -2.0, 0.0, 3.0, 2.0);
		List lines = elements(PGLine.class);
		assertEquals(1, lines.size());
		assertTrue(((PGLine) lines.get(0)).isSelected());
	}

	@Test
	public void circleToolMakesCenterRadiusPointAndCircle() {
		// Centre (0, 0) and a point (3, 4) on the circle give two points and one conic.
		drag(tool("modes.MultiAdd(algorithms.CircleMP)"), 0.0, 0.0, 3.0, 4.0);
		assertEquals(2, elements(PGPoint.class).size());
		assertEquals(1, elements(PGConic.class).size());
	}

	@Test
	public void moveDragsAFreePointAndTheLineFollows() {
		drag(tool("modes.MultiAdd(algorithms.Join)"), -2.0, 0.0, 3.0, 2.0);
		// The move starts on the line's first point at (-2, 0) and ends at (-1, -3).
		drag(tool("modes.Move()"), -2.0, 0.0, -1.0, -3.0);

		PGPoint moved = null;
		// Finds the point now at (-1, -3); the line, defined through that point, must still pass
		// through it.
		for (int i = 0; i < elements(PGPoint.class).size(); i++) {
			PGPoint p = (PGPoint) elements(PGPoint.class).get(i);
			if (Math.abs(x(p.coords) + 1.0) < 1e-6 && Math.abs(y(p.coords) + 3.0) < 1e-6)
				moved = p;
		}
		assertNotNull("the grabbed point sits where the button came up", moved);
		Vec line = ((PGLine) elements(PGLine.class).get(0)).coords;
		assertTrue(incident(line, moved.coords));
	}

	@Test
	public void translationShiftsTheView() {
		Vector2D before = new Vector2D();
		port.transform.toScreen(new Vec(0.0, 0.0, 1.0), before);
		// the view moves under the pointer, so the gesture is given in pixels
		AbstractMode mode = tool("modes.Translation()");
		Vec any = new Vec(0.0, 0.0, 1.0);
		mode.mouseReleased(new MouseEvent(port, MouseEvent.MOUSE_PRESSED, 0L, 0, 200, 200, 1, false), any, port);
		// Five moves at x = 206, 212, ..., 230 carry the pointer 30 pixels right in steps of 6, so
		// the origin must move 30 pixels on screen within one pixel, with y unchanged.
		for (int x = 206; x <= 230; x += 6)
			mode.mouseMoved(new MouseEvent(port, MouseEvent.MOUSE_DRAGGED, 0L, 0, x, 200, 1, false), any, port);
		mode.mousePressed(new MouseEvent(port, MouseEvent.MOUSE_RELEASED, 0L, 0, 230, 200, 1, false), any, port);
		Vector2D after = new Vector2D();
		port.transform.toScreen(new Vec(0.0, 0.0, 1.0), after);
		assertEquals(before.getXCoord() + 30.0, after.getXCoord(), 1.0);
		assertEquals(before.getYCoord(), after.getYCoord(), 1.0);
	}

	@Test
	public void everyToolOfTheToolBarsHasANameOfItsOwn() {
		Set names = new HashSet();
		String[] sets = { "toolbar.builtin.default", "toolbar.builtin.construct" };
		for (int k = 0; k < sets.length; k++) {
			// Each toolbar property is a list separated by semicolons; only entries starting with
			// modes. are tools.
			String[] specs = Preferences.getProperty(sets[k]).split(";");
			for (int i = 0; i < specs.length; i++) {
				if (!specs[i].startsWith("modes."))
					continue;
				AbstractMode mode = tool(specs[i]);
				String name = Messages.getName(mode.getNameKey());
				// a tool without a name shows its resource key
				assertFalse(specs[i] + " shows " + name, name.startsWith("de.telnetec."));
				// HashSet.add returns false for a name already seen, so two tools sharing a name
				// fail here.
				assertTrue(specs[i] + " has the name of another tool: " + name, names.add(name));
			}
		}
		// getModeName expands the short spec: both the mode and its algorithm get the de.telnetec.
		// prefix.
		assertEquals("de.telnetec.modes.SemiMultiAdd(de.telnetec.algorithms.CircleByRadius)",
				tool("modes.SemiMultiAdd(algorithms.CircleByRadius)").getModeName());
	}

	@Test
	public void pointToolOnAPointTakesThatPoint() {
		AbstractMode add = tool("modes.SingleAdd()");
		// These clicks make (1, 1) and (4, 1); after the third click only two points exist and the
		// first is selected.
		click(add, 1.0, 1.0);
		click(add, 4.0, 1.0);
		// the second point is selected; a click on the first takes it and adds nothing
		click(add, 1.0, 1.0);
		assertEquals(2, elements(PGPoint.class).size());
		assertTrue(((PGPoint) elements(PGPoint.class).get(0)).isSelected());
	}

	@Test
	public void parallelToolDragsFromALineToThePointItPassesThrough() {
		// The line through (-4, 0) and (4, 2) has slope 1/4 and passes through (0, 1), where the
		// parallel drag starts.
		drag(tool("modes.MultiAdd(algorithms.Join)"), -4.0, 0.0, 4.0, 2.0);
		drag(tool("modes.MultiAdd(algorithms.Parallel)"), 0.0, 1.0, 1.0, -3.0);
		List lines = elements(PGLine.class);
		assertEquals(2, lines.size());
		Vec a = ((PGLine) lines.get(0)).coords, b = ((PGLine) lines.get(1)).coords;
		// a1 b2 - a2 b1 is zero when the normals, and so the lines, are parallel.
		assertEquals(0.0, a.real1 * b.real2 - a.real2 * b.real1, 1e-9);
		assertTrue(incident(b, new Vec(1.0, -3.0, 1.0)));
	}

	@Test
	public void circleByRadiusToolMakesACircleAboutTheFirstPoint() {
		// Dragging from (0, 0) to (3, 4) sets radius 5, so (5, 0) and (0, -5) must lie on the
		// circle.
		drag(tool("modes.SemiMultiAdd(algorithms.CircleByRadius)"), 0.0, 0.0, 3.0, 4.0);
		assertEquals(1, elements(PGConic.class).size());
		PGConic c = (PGConic) elements(PGConic.class).get(0);
		assertTrue(onConic(c, 5.0, 0.0));
		assertTrue(onConic(c, 0.0, -5.0));
	}

	@Test
	public void horizontalAndVerticalLinesRunThroughTheClick() {
		click(tool("modes.SingleAddHorizontalLine()"), 2.0, 3.0);
		click(tool("modes.SingleAddVerticalLine()"), -1.0, 5.0);
		List lines = elements(PGLine.class);
		assertEquals(2, lines.size());
		Vec h = ((PGLine) lines.get(0)).coords, v = ((PGLine) lines.get(1)).coords;
		// A horizontal line has a zero x coefficient and a vertical line a zero y coefficient;
		// each is tested at a point far from its click.
		assertEquals(0.0, h.real1, 1e-9);
		assertTrue(incident(h, new Vec(-7.0, 3.0, 1.0)));
		assertEquals(0.0, v.real2, 1e-9);
		assertTrue(incident(v, new Vec(-1.0, -6.0, 1.0)));
	}

	@Test
	public void intersectionToolAtTheCrossingOfACircleAndALine() {
		// A circle of radius 2 about the origin and the line y = -1 meet where x^2 = 4 - 1 = 3, at
		// x = ±√3.
		drag(tool("modes.MultiAdd(algorithms.CircleMP)"), 0.0, 0.0, 2.0, 0.0);
		drag(tool("modes.MultiAdd(algorithms.Join)"), -4.0, -1.0, 4.0, -1.0);
		dispatcher.kernel.clearSelection();
		// one click where both pass picks both
		click(tool("modes.DefineIntersection()"), Math.sqrt(3.0), -1.0);
		List points = elements(PGPoint.class);
		// Two points each from the circle tool and the line tool, plus the two new intersections,
		// which come last in the kernel as indices 4 and 5.
		assertEquals(6, points.size());
		PGConic c = (PGConic) elements(PGConic.class).get(0);
		Vec line = ((PGLine) elements(PGLine.class).get(0)).coords;
		for (int i = 4; i < 6; i++) {
			Vec p = ((PGPoint) points.get(i)).coords;
			assertTrue(incident(line, p));
			assertTrue(onConic(c, x(p), y(p)));
		}
	}

	@Test
	public void conicToolPassesThroughFiveClickedPoints() {
		double[] five = { -4.0, 0.0, 0.0, -3.0, 5.0, 0.0, 1.0, 4.0, -3.0, 3.0 };
		// The five points are placed first with the point tool, then clicked again in the same
		// order with the conic tool.
		points(five);
		AbstractMode conic = tool("modes.Define(algorithms.ConicBy5)");
		for (int i = 0; i < five.length; i += 2)
			click(conic, five[i], five[i + 1]);
		assertEquals(1, elements(PGConic.class).size());
		PGConic c = (PGConic) elements(PGConic.class).get(0);
		for (int i = 0; i < five.length; i += 2)
			assertTrue(onConic(c, five[i], five[i + 1]));
	}

	@Test
	public void regularPolygonToolDragsFromTheCentreToAVertex() {
		// A drag from the centre (4, 4) to the vertex (6, 4) gives one polygon element and only
		// the two dragged points as PGPoint elements.
		drag(tool("modes.MultiAddRegularPolygon(algorithms.PolygonMP4)"), 4.0, 4.0, 6.0, 4.0);
		assertEquals(1, elements(PolygonElement.class).size());
		assertEquals(2, elements(PGPoint.class).size());
	}

	@Test
	public void regularPolygonToolOverAnExistingPolygonSelectsThatPolygon() {
		drag(tool("modes.MultiAddRegularPolygon(algorithms.PolygonMP4)"), 4.0, 4.0, 6.0, 4.0);
		dispatcher.kernel.clearSelection();
		// Repeating the same drag must add no polygon and select the existing one.
		drag(tool("modes.MultiAddRegularPolygon(algorithms.PolygonMP4)"), 4.0, 4.0, 6.0, 4.0);
		assertEquals(1, elements(PolygonElement.class).size());
		assertTrue(((PGElement) elements(PolygonElement.class).get(0)).isSelected());
	}
}
