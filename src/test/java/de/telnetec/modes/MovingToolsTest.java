/*
 * Feeds gestures straight to a mode's step methods and checks the effect on the construction or
 * the view: choosing between a point and its line, zooming to a dragged rectangle, moving a label
 * or a text, turning a spherical view, choosing an exercise given, and redefining a point. Pixels
 * become world positions through the view's transform, and the helpers wrap each gesture in settle
 * calls. A button-down gesture goes to mouseReleased, moves with the button held to mouseMoved,
 * button up to mousePressed and the click to mouseDragged. The view, dispatcher, tools and points
 * come from the shared base class.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.AbstractMode;
import app.ui.Command;
import app.ui.DrawableElement;
import app.ui.TextElementBase;
import app.ui.FlatElement;
import app.ui.Localizer;
import app.ui.Preferences;
import app.ui.Vector2D;

import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * The tools that select and change the view, with the mouse in a Euclidean view, in the order the
 * views hand the steps on: button down, moves with the button held, button up, the click.
 */
public class MovingToolsTest extends ToolTestBase {

	@Before
	public void setUp() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
		openView("moving-test");
	}

	/**
	 * The modifier mask put into every event; JUnit makes a new instance for each test, so it is 0
	 * unless a test sets it, as the Shift test does.
	 */
	private int modifiers = 0;

	private MouseEvent event(int id, int x, int y) {
		return new MouseEvent(port, id, 0L, modifiers, x, y, 1, false);
	}

	private Vec world(int x, int y) {
		Vec v = new Vec();
		port.transform.toWorld(x, y, v);
		return v;
	}

	private void click(AbstractMode mode, int x, int y) {
		settle();
		// A click is three steps at one pixel: button down, button up, then the click, each sent
		// with the world position of that pixel.
		mode.mouseReleased(event(MouseEvent.MOUSE_PRESSED, x, y), world(x, y), port);
		mode.mousePressed(event(MouseEvent.MOUSE_RELEASED, x, y), world(x, y), port);
		mode.mouseDragged(event(MouseEvent.MOUSE_CLICKED, x, y), world(x, y), port);
		settle();
	}

	private void drag(AbstractMode mode, int x1, int y1, int x2, int y2) {
		settle();
		mode.mouseReleased(event(MouseEvent.MOUSE_PRESSED, x1, y1), world(x1, y1), port);
		for (int i = 1; i <= 5; i++) {
			// Five moves at equal fifths of the way; multiplying before dividing keeps the integer
			// steps even, e.g. 200 to 260 gives 212, 224, 236, 248 and 260, so the last move is at
			// the release pixel.
			int x = x1 + (x2 - x1) * i / 5, y = y1 + (y2 - y1) * i / 5;
			mode.mouseMoved(event(MouseEvent.MOUSE_DRAGGED, x, y), world(x, y), port);
		}
		mode.mousePressed(event(MouseEvent.MOUSE_RELEASED, x2, y2), world(x2, y2), port);
		settle();
	}

	@Test
	public void selectTakesThePointRatherThanTheLineItLiesOn() {
		PGPoint a = point(-4, 0), b = point(4, 0);
		PGLine line = (PGLine) dispatcher.createOutput(new Join(), new PGElement[] {a, b}, true);
		// From the pixel notes a world unit is 20 pixels and the origin is pixel (200, 200), since
		// 280 − 4 × 20 = 200; so 220 in the second click is world x = 1, on the line between the
		// two points.
		AbstractMode select = tool("modes.Select()");
		// (4, 0) is the pixel (280, 200)
		click(select, 280, 200);
		assertTrue(b.isSelected());
		assertFalse(line.isSelected());
		// on the line away from its points the line is taken
		click(select, 220, 200);
		assertTrue(line.isSelected());
		assertFalse(b.isSelected());
	}

	@Test
	public void zoomInShowsTheDraggedRectangleAcrossTheView() {
		// the rectangle from (0, 0) to (5, 5) becomes the width of the view
		drag(tool("modes.ZoomIn()"), 200, 200, 300, 300);
		// The test allows the zoom several settles to reach its end scale: settle is repeated
		// while the scale is below 79, at most 100 times.
		for (int i = 0; i < 100 && port.coordinates.scale < 79; i++)
			settle();
		Vector2D corner = new Vector2D();
		// The rectangle's corner (0, 0) must land at the view's top-left pixel, within two pixels.
		port.transform.toScreen(new Vec(0.0, 0.0, 1.0), corner);
		assertEquals(80.0, port.coordinates.scale, 1.0);
		assertEquals(0.0, corner.getXCoord(), 2.0);
		assertEquals(0.0, corner.getYCoord(), 2.0);
	}

	@Test
	public void moveWithShiftDragsTheLabelAndLeavesThePoint() {
		PGPoint a = point(0, 0);
		// The label offsets are read before the drag so the expected values are relative to them.
		int labelX = ((FlatElement) a).labelPos.typeA, labelY = ((FlatElement) a).labelPos.typeB;
		modifiers = MouseEvent.SHIFT_DOWN_MASK;
		drag(tool("modes.Move()"), 200, 200, 260, 140);
		// Coordinates are homogeneous, so the place is real1/real3 and real2/real3; both stay 0,
		// so the Shift drag moved only the label.
		assertEquals(0.0, a.coords.real1 / a.coords.real3, 1e-9);
		assertEquals(0.0, a.coords.real2 / a.coords.real3, 1e-9);
		// The drag is 60 pixels right and 60 up (140 − 200), yet both offsets must grow by 60, so
		// the second offset counts upward.
		assertEquals(labelX + 60, ((FlatElement) a).labelPos.typeA);
		assertEquals(labelY + 60, ((FlatElement) a).labelPos.typeB);
	}

	@Test
	public void moveDragsATextToAnotherPlace() {
		Text text = new Text();
		TextElementBase label = (TextElementBase) dispatcher.createOutput(text, PGElement.NO_ELEMENTS, true);
		text.setText("hello");
		// placed as the text tool places it, at the pixel (240, 120)
		port.placeElement(label, 240, 120, world(240, 120), dispatcher.kernel);
		settle();
		DrawableElement box = port.getElementPort(label);
		int x = -1, y = -1;
		// Scans rows 100 to 139 and columns 230 to 299 for the first pixel inside the drawn text;
		// the x < 0 tests end both loops at the first hit, and the grab point is moved two pixels
		// further right and down, into the box.
		for (int j = 100; j < 140 && x < 0; j++)
			for (int i = 230; i < 300 && x < 0; i++)
				if (box.hitTest(i, j)) {
					x = i + 2;
					y = j + 2;
				}
		assertTrue("the text can be grabbed", x >= 0);
		drag(tool("modes.Move()"), x, y, x + 40, y + 60);
		// the text now stands where the button came up
		Vec at = label.dockPosition, end = world(x + 40, y + 60);
		// Compared after dividing by the third coordinate, with a tolerance of 0.1 world units.
		assertEquals(end.real1 / end.real3, at.real1 / at.real3, 0.1);
		assertEquals(end.real2 / end.real3, at.real2 / at.real3, 0.1);
	}

	@Test
	public void rotateTurnsTheSphereByTheDrag() {
		SphericalPort sphere = new SphericalPort();
		sphere.setSize(400, 400);
		sphere.setDispatcher(dispatcher);
		dispatcher.addPort(sphere);
		sphere.relayout();
		AbstractMode rotate = tool("modes.Rotate()");
		int r = sphere.sphere.radius, cx = sphere.sphere.origin.x, cy = sphere.sphere.origin.y;
		Vec front = new Vec(0.0, 0.0, 1.0);
		// a drag of half the radius to the right turns the sphere by a quarter
		rotate.mouseReleased(new MouseEvent(sphere, MouseEvent.MOUSE_PRESSED, 0L, 0, cx, cy, 1, false), front, sphere);
		// The move is at a quarter of the radius and the release at half; the same world vector
		// goes with every step, so only the pixels carry the drag.
		rotate.mouseMoved(new MouseEvent(sphere, MouseEvent.MOUSE_DRAGGED, 0L, 0, cx + r / 4, cy, 1, false), front, sphere);
		rotate.mousePressed(new MouseEvent(sphere, MouseEvent.MOUSE_RELEASED, 0L, 0, cx + r / 2, cy, 1, false), front, sphere);
		Vector2D p = new Vector2D();
		// The turned front point must still map to the screen, with toScreen reporting success.
		assertTrue(sphere.transform.toScreen(front, p));
		// the point that faced the viewer is on the right rim now
		assertEquals(cx + r, p.getXCoord(), 1.0);
		assertEquals(cy, p.getYCoord(), 1.0);
	}

	@Test
	public void selectForExerciseTakesTheClickedPointAsGiven() {
		PGPoint a = point(4, 0);
		// A second point at pixel (120, 200), which the click must not take; the count of 1 shows
		// only the clicked point became a given.
		point(-4, 0);
		// (4, 0) is the pixel (280, 200)
		click(tool("modes.SelectForExercise()"), 280, 200);
		assertTrue(dispatcher.getExercise().getSelection().contains(a));
		assertEquals(1, dispatcher.getExercise().getSelection().countAll());
	}

	@Test
	public void redefinePointRebindsTheDependentsToThePointItIsDroppedOn() {
		PGPoint a = freePoint(dispatcher, -4, 0), b = freePoint(dispatcher, 4, 0), c = freePoint(dispatcher, 0, 4);
		String mover = a.name, line = dispatcher.createOutput(new de.telnetec.algorithms.Join(), new PGElement[] {a, b}, true).name;
		dispatcher.history.record((Command) null);
		java.awt.Point from = new java.awt.Point(), to = new java.awt.Point();
		// toPoint gives the pixels of a and c, so the drag starts exactly on a and is dropped
		// exactly on c.
		port.transform.toPoint(a.coords, from);
		port.transform.toPoint(c.coords, to);
		drag(tool("modes.RedefinePoint()"), from.x, from.y, to.x, to.y);
		// The line is looked up by the name read before the drag, then must be drawn and have b
		// and c as parents in either order.
		PGElement rebound = dispatcher.kernel.findByName(line);
		assertNotNull("the line is drawn again", port.getElementPort(rebound));
		PGElement[] parents = rebound.algorithm.getParents();
		assertEquals(2, parents.length);
		assertTrue(parents[0] == c || parents[1] == c);
		assertTrue(parents[0] == b || parents[1] == b);
		// the point dragged away is gone
		assertEquals(null, dispatcher.kernel.findByName(mover));
	}

	@Test
	public void moveTakesANewPressOnATextButtonAfterEnter() {
		Text text = new Text();
		TextElementBase label = (TextElementBase) dispatcher.createOutput(text, PGElement.NO_ELEMENTS, true);
		text.setText("hello");
		label.setFixedWidth(true);
		port.placeElement(label, 120, 120, world(120, 120), dispatcher.kernel);
		settle();
		DrawableElement box = port.getElementPort(label);
		int x = -1;
		// Walks the diagonal from (100, 100) to the first i where both (i, i) and (i + 2, i + 2)
		// hit the text; x = i + 1 lies between two hits and serves as both coordinates.
		for (int i = 100; i < 140 && x < 0; i++)
			if (box.hitTest(i, i) && box.hitTest(i + 2, i + 2))
				x = i + 1;
		assertTrue("the text can be pressed", x >= 0);
		AbstractMode move = tool("modes.Move()");
		click(move, x, x);
		// Enter ends the press on the text; a later press on it starts afresh
		move.keyReleased(new java.awt.event.KeyEvent(port, java.awt.event.KeyEvent.KEY_RELEASED, 0L, 0,
				java.awt.event.KeyEvent.VK_ENTER, '\n'));
		// No assertion follows: the test passes when the second click runs through without an
		// exception.
		click(move, x, x);
	}
}
