/*
 * Builds physics constructions with the tools through the shared drag helper, in world
 * coordinates, then checks the behaviour each tool attaches to its element, the simulation level
 * that behaviour is put in, and its effect after sim.advance or sim.prepare. Helpers find elements
 * in the kernel by class and masses by place. The later tests run the simulation or an animation
 * in real time, poll with waitFor until a point moves, and check that choosing another tool or
 * pressing the view's pause and stop buttons halts it. Settings load once for the class; each test
 * opens a fresh view.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.AbstractMode;
import app.ui.DispatchAction2;
import app.ui.DispatcherMode;
import app.ui.Localizer;
import app.ui.PhysicsMeterDialog;
import app.ui.PointOnConicAnimation;
import app.ui.Preferences;
import app.ui.SegmentElement;
import app.ui.Task;
import app.ui.ToggleButtonElement;

import de.telnetec.NeedsDisplay;
import de.telnetec.actions.OpenPhysicsMeter;
import de.telnetec.algorithms.LogicButton;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.Text;
import de.telnetec.animations.Bouncer;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Gravity;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.animations.Sun;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;

/**
 * The physics tools in a Euclidean view, fed the mouse gestures the view hands on (button down,
 * moves with the button held, button up): each builds its element and puts its behaviour into
 * the simulation, and the simulation and animation tools run them.
 */
public class PhysicsToolsTest extends ToolTestBase {

	/**
	 * Read from the dispatcher after openView in each setUp, so it belongs to that test's view.
	 */
	private DispatcherMode sim;

	@BeforeClass
	public static void settings() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	@Before
	public void setUp() {
		openView("physics-test");
		sim = dispatcher.simulation;
	}

	@After
	public void tearDown() {
		// no ticks of this construction's animations go on into the next test
		dispatcher.moveMode.clear();
		sim.stop();
	}

	private void click(AbstractMode mode, double x, double y) {
		// A click is a drag that starts and ends at the same world point, so the tool sees button
		// down and button up at one place.
		drag(mode, x, y, x, y);
	}

	private List elements(Class kind) {
		List found = new ArrayList();
		// Walks the kernel's element list in order, keeping those of the given class or a
		// subclass; the list is empty when none match.
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++) {
			PGElement e = (PGElement) dispatcher.kernel.elements.elementAt(i);
			if (kind.isInstance(e))
				found.add(e);
		}
		return found;
	}

	private PGElement only(Class kind) {
		List found = elements(kind);
		// Fails, naming the class, unless exactly one element matches, so a tool that made none or
		// two is caught here.
		assertEquals(kind.getSimpleName(), 1, found.size());
		return (PGElement) found.get(0);
	}

	private static double x(Vec v) {
		// Points are homogeneous: the world x is real1/real3, e.g. (4, 2, 2) gives 2.
		return v.real1 / v.real3;
	}

	private static double y(Vec v) {
		return v.real2 / v.real3;
	}

	private Mass massAt(double x, double y) {
		List points = elements(PGPoint.class);
		for (int i = 0; i < points.size(); i++) {
			PGPoint p = (PGPoint) points.get(i);
			// Matches within 1e-6 and returns the first point found; that point's behaviour must
			// be a Mass, and no match fails the test.
			if (Math.abs(x(p.coords) - x) < 1e-6 && Math.abs(y(p.coords) - y) < 1e-6) {
				assertTrue(p.getBehavior() instanceof Mass);
				return (Mass) p.getBehavior();
			}
		}
		throw new AssertionError("no point at " + x + ", " + y);
	}

	/** The mass is one of the simulation's: it is integrated and moves its point. */
	private void assertSimulated(Mass m) {
		assertTrue(sim.levels[3].contains(m));
		assertTrue(sim.levels[5].contains(m));
		assertTrue(m.isActive());
	}

	@Test
	public void massToolMakesASimulatedPoint() {
		click(tool("modes.AddFreeMass()"), 2.0, -1.0);
		PGPoint p = (PGPoint) only(PGPoint.class);
		Mass m = (Mass) p.getBehavior();
		assertSame(p, m.point);
		assertSimulated(m);
		assertEquals(2.0, m.placeX, 1e-9);
		assertEquals(-1.0, m.placeY, 1e-9);
	}

	@Test
	public void springToolJoinsTwoMassesByASpring() {
		AbstractMode mass = tool("modes.AddFreeMass()");
		click(mass, -2.0, 0.0);
		click(mass, 2.0, 0.0);
		drag(tool("modes.AddSpring(algorithms.Segment)"), -2.0, 0.0, 2.0, 0.0);

		Spring s = (Spring) only(SegmentElement.class).getBehavior();
		assertTrue(sim.levels[2].contains(s));
		// Type 0, rest length 0, the simulation's default strength: with a zero rest length the
		// two masses 4 apart are pulled towards each other in the first step.
		assertEquals(0, s.type);
		assertEquals(0.0, s.restLength, 1e-12);
		assertEquals(sim.getDefaultStrength(), s.strength, 1e-12);
		Mass a = massAt(-2.0, 0.0), b = massAt(2.0, 0.0);
		assertSame(a.point, s.start);
		assertSame(b.point, s.end);

		sim.advance(0.05);
		assertTrue(a.velocityX > 0);
		assertTrue(b.velocityX < 0);
	}

	@Test
	public void aMassItsBlockerSwitchesOffStandsStillWhileAnotherMoves() {
		AbstractMode mass = tool("modes.AddFreeMass()");
		click(mass, 0.0, 0.0);
		click(mass, 0.0, 3.0);
		drag(tool("modes.AddVelocity(algorithms.Segment)"), 0.0, 0.0, 2.0, 0.0);
		drag(tool("modes.AddVelocity(algorithms.Segment)"), 0.0, 3.0, 2.0, 3.0);
		// Both masses get the same arrow, 2 units in x, so they differ only in the blocker.
		Mass blocked = massAt(0.0, 0.0), free = massAt(0.0, 3.0);
		// a button made from a text, linked to the first mass with the Blocker tool
		Text text = new Text();
		PGElement label = dispatcher.createOutput(text, PGElement.NO_ELEMENTS, true);
		text.setText("run");
		DefineButton define = (DefineButton) tool("modes.DefineButton()");
		dispatcher.kernel.selectOnly(label);
		// createButton turns the selected text into a button, found below as the only
		// ToggleButtonElement.
		define.createButton(port);
		ToggleButtonElement button = (ToggleButtonElement) only(ToggleButtonElement.class);
		DefineBlocker blocker = (DefineBlocker) tool("modes.DefineBlocker()");
		// The button is set on the blocker tool directly, and toggleInfluence links it to the
		// selected mass.
		blocker.blocker = button;
		dispatcher.kernel.selectOnly(blocked.point);
		blocker.toggleInfluence();

		((LogicButton) button.algorithm).release();
		sim.prepare();
		sim.advance(0.1);
		assertEquals(0.0, blocked.placeX, 1e-12);
		assertTrue(free.placeX > 0);
		((LogicButton) button.algorithm).press();
		sim.advance(0.1);
		assertTrue(blocked.placeX > 0);
	}

	@Test
	public void longSpringRestsAtTheLengthItIsDrawnWith() {
		drag(tool("modes.AddLongSpring(algorithms.Segment)"), -2.0, 1.0, 1.0, 5.0);
		Spring s = (Spring) only(SegmentElement.class).getBehavior();
		assertEquals(1, s.type);
		// Type 1 rests at its drawn length: (-2, 1) to (1, 5) is 3 across and 4 in y, so the rest
		// length is 5.
		assertEquals(5.0, s.restLength, 1e-9);
		// both ends are new masses of the simulation, at rest under a spring at rest
		assertSimulated(massAt(-2.0, 1.0));
		assertSimulated(massAt(1.0, 5.0));
		sim.advance(0.05);
		// The spring starts at its rest length, and a step leaves the end at x = -2 to 1e-9.
		assertEquals(-2.0, massAt(-2.0, 1.0).placeX, 1e-9);
	}

	@Test
	public void chargesToolMakesTwoLikeChargesRepel() {
		drag(tool("modes.AddElectro(algorithms.Segment)"), -1.0, 0.0, 1.0, 0.0);
		Spring s = (Spring) only(SegmentElement.class).getBehavior();
		// Type 3 is for charges; both ends are new masses of charge 1, and the step must push a to
		// smaller x and b to larger x.
		assertEquals(3, s.type);
		Mass a = massAt(-1.0, 0.0), b = massAt(1.0, 0.0);
		assertEquals(1.0, a.charge, 0);
		assertEquals(1.0, b.charge, 0);

		sim.advance(0.05);
		assertTrue(a.velocityX < 0);
		assertTrue(b.velocityX > 0);
	}

	@Test
	public void velocityToolGivesItsMassTheArrowsVelocity() {
		click(tool("modes.AddFreeMass()"), 1.0, 1.0);
		// The arrow runs from (1, 1) to (4, -3): 3 in x and -4 in y, so after prepare the
		// velocity's y/x ratio must be -4/3.
		drag(tool("modes.AddVelocity(algorithms.Segment)"), 1.0, 1.0, 4.0, -3.0);
		SegmentElement arrow = (SegmentElement) only(SegmentElement.class);
		Velocity v = (Velocity) arrow.getBehavior();
		Mass m = massAt(1.0, 1.0);
		assertSame(v, m.velocity);
		assertTrue(sim.levels[5].contains(v));

		// a run starts with the velocity the arrow shows
		sim.prepare();
		assertTrue(m.velocityX > 0);
		assertTrue(m.velocityY < 0);
		assertEquals(-4.0 / 3.0, m.velocityY / m.velocityX, 1e-9);
	}

	@Test
	public void gravityToolPullsMassesAlongItsSegment() {
		click(tool("modes.AddFreeMass()"), 0.0, 0.0);
		// A vertical segment from (5, -2) to (5, 1), pointing to larger y; the mass at the origin,
		// off the segment, gets only a y velocity, so the pull follows the segment's direction.
		drag(tool("modes.AddGravity(algorithms.Segment)"), 5.0, -2.0, 5.0, 1.0);
		Gravity g = (Gravity) only(SegmentElement.class).getBehavior();
		assertTrue(sim.levels[2].contains(g));
		assertSame(sim.world, g.world);

		Mass m = massAt(0.0, 0.0);
		sim.advance(0.1);
		assertEquals(0.0, m.velocityX, 1e-12);
		assertTrue(m.velocityY > 0);
		assertTrue(m.placeY > 0);
	}

	@Test
	public void floorToolMakesAHorizontalLineThatMassesBounceOff() {
		click(tool("modes.AddFloor()"), 0.0, 2.0);
		PGLine line = (PGLine) only(PGLine.class);
		Floor f = (Floor) line.getBehavior();
		assertSame(line, f.line);
		assertTrue(sim.levels[4].contains(f));
		// The line's first homogeneous coordinate is 0, so its equation has no x term and the line
		// is horizontal.
		assertEquals(0.0, line.coords.real1, 1e-12);

		click(tool("modes.AddFreeMass()"), 0.0, 1.5);
		Mass m = massAt(0.0, 1.5);
		// A velocity of 12 over 0.05 covers 0.6, taking 1.5 past the floor at 2 by 0.1, so the
		// mirrored place is 2 − 0.1 and the velocity changes sign.
		m.velocityY = 12;
		sim.advance(0.05);
		// it would have reached 2.1; mirrored at the line it is back at 1.9, moving up
		assertEquals(1.9, m.placeY, 1e-9);
		assertEquals(-12.0, m.velocityY, 1e-9);
	}

	@Test
	public void sunToolAttractsMasses() {
		click(tool("modes.AddSun()"), 0.0, 0.0);
		PGPoint p = (PGPoint) only(PGPoint.class);
		Sun s = (Sun) p.getBehavior();
		assertTrue(sim.levels[2].contains(s));

		click(tool("modes.AddFreeMass()"), 3.0, 0.0);
		Mass m = massAt(3.0, 0.0);
		sim.advance(0.05);
		// The sun at the origin pulls the mass at (3, 0) along the x axis only: negative x
		// velocity, zero y velocity.
		assertTrue(m.velocityX < 0);
		assertEquals(0.0, m.velocityY, 1e-12);
	}

	@Test
	public void bouncerToolMakesASegmentThatMassesBounceOff() {
		drag(tool("modes.AddBouncer(algorithms.Segment)"), -2.0, 2.0, 2.0, 2.0);
		Bouncer b = (Bouncer) only(SegmentElement.class).getBehavior();
		assertTrue(sim.levels[4].contains(b));
		// Unlike the spring tools, the bouncer does not make its end points masses; the bounce
		// numbers match the floor test.
		assertFalse(b.start.getBehavior() instanceof Mass);

		click(tool("modes.AddFreeMass()"), 0.0, 1.5);
		Mass m = massAt(0.0, 1.5);
		m.velocityY = 12;
		sim.advance(0.05);
		// it would have reached 2.1; mirrored at the line it is back at 1.9, moving up
		assertEquals(1.9, m.placeY, 1e-9);
		assertEquals(-12.0, m.velocityY, 1e-9);
	}

	/** Polls until the condition holds, at most two seconds. */
	private boolean waitFor(java.util.concurrent.Callable condition) throws Exception {
		// The condition is checked before each 20 ms sleep, so a true result returns at once and
		// false comes after 100 polls.
		for (int i = 0; i < 100; i++) {
			if (Boolean.TRUE.equals(condition.call()))
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void simulationToolRunsTheSimulationUntilAnotherToolIsChosen() throws Exception {
		click(tool("modes.AddFreeMass()"), 0.0, 0.0);
		drag(tool("modes.AddGravity(algorithms.Segment)"), 5.0, -2.0, 5.0, 1.0);
		final PGPoint p = massAt(0.0, 0.0).point;

		tool("modes.SimulationMode()");
		// Choosing the simulation tool starts the run by itself; the point is then polled until
		// its y passes 0.01.
		assertTrue(sim.running);
		assertTrue(waitFor(new java.util.concurrent.Callable() {
			public Object call() {
				return y(p.coords) > 0.01;
			}
		}));

		tool("modes.Move()");
		assertFalse(sim.running);
		// Settle, read y, wait 100 ms, settle again: an exact match shows that nothing moved the
		// point after the stop.
		settle();
		double stopped = y(p.coords);
		Thread.sleep(100);
		settle();
		assertEquals(stopped, y(p.coords), 0);

		// after the ticks of the run the kernel's queue still waits for what is posted
		final boolean[] ran = { false };
		Dispatcher.taskQueue.post(new Task() {
			public void execute() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				ran[0] = true;
			}

			public void finish() {
			}
		});
		// The flag set at the end of the 50 ms task shows that finish returned only after the
		// posted task had run.
		Dispatcher.taskQueue.finish(dispatcher);
		assertTrue(ran[0]);
	}

	@Category(NeedsDisplay.class)
	@Test
	public void physicsMeterShowsTheEnergiesWhileTheSimulationRuns() throws Exception {
		// the meter is a window of its own
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		click(tool("modes.AddFreeMass()"), 0.0, 0.0);
		drag(tool("modes.AddGravity(algorithms.Segment)"), 5.0, -2.0, 5.0, 1.0);
		final Mass m = massAt(0.0, 0.0);

		// The action is found by its plugin name and posted to the task queue; the dialog is then
		// polled until it is showing.
		final OpenPhysicsMeter open = (OpenPhysicsMeter) dispatcher.functionLoader.findPlugin("actions.OpenPhysicsMeter()");
		Dispatcher.taskQueue.post(DispatchAction2.obtain(open, port, false, dispatcher));
		assertTrue(waitFor(new java.util.concurrent.Callable() {
			public Object call() {
				return open.physicsMeterDialog != null && ((Component) open.physicsMeterDialog).isShowing();
			}
		}));
		Component window = (Component) open.physicsMeterDialog;
		try {
			// the separators between the channels span the dialog, no wider than its scope
			assertTrue(window.getWidth() < 2 * PhysicsMeterDialog.oszilloscope.getWidth());

			// an expression typed into a channel, then Enter
			PhysicsMeterDialog meter = dispatcher.helper;
			// Channel 1 gets the mass's kinetic energy through its point name, channel 2 the
			// simulation's potential, each followed by an action event from its field.
			meter.channel1Field.setText(m.point.name + ".ke");
			meter.actionPerformed(new ActionEvent(meter.channel1Field, ActionEvent.ACTION_PERFORMED, ""));
			meter.channel2Field.setText("simulation().potential");
			meter.actionPerformed(new ActionEvent(meter.channel2Field, ActionEvent.ACTION_PERFORMED, ""));

			tool("modes.SimulationMode()");
			assertTrue(waitFor(new java.util.concurrent.Callable() {
				public Object call() {
					return m.placeY > 0.1;
				}
			}));
			tool("modes.Move()");
			settle();
			// With the simulation stopped and settled, the meter values must equal the energies
			// read from the mass and the simulation, the potential must be below 0, and the
			// scope's index must have passed 1.
			assertEquals(m.getKineticEnergy(), meter.value1, 1e-9);
			assertEquals(sim.potential, meter.value2, 1e-9);
			assertTrue(meter.value2 < 0);
			assertTrue(PhysicsMeterDialog.oszilloscope.index > 1);
		} finally {
			// Hiding the window in finally keeps it from staying open after a failed assertion.
			window.setVisible(false);
		}
	}

	/**
	 * A click on the animation button of the view (0 play, 1 pause, 2 stop), which sit side by
	 * side at the bottom left corner, 5 pixels in.
	 */
	private void press(int button) {
		java.awt.Dimension size = ((java.awt.Component) dispatcher.drawManager.modeButton0.getHandler()
				.getEventTarget()).getPreferredSize();
		// Button n is centred n widths right of the 5-pixel inset, e.g. with a width of 20, button
		// 1 is at x = 5 + 20 + 10 = 35; y is half a button above the 5-pixel bottom inset.
		int x = 5 + button * size.width + size.width / 2;
		int y = port.getHeight() - 5 - size.height / 2;
		// Both overlay handlers must take the event, and the animation state then holds the
		// pressed button's index.
		assertTrue(port.mousePressedOverlay(new MouseEvent(port, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false)));
		assertTrue(port.mouseReleasedOverlay(new MouseEvent(port, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1, false)));
		assertEquals(button, dispatcher.moveMode.state.getValue());
	}

	@Test
	public void animationToolMovesAPointAlongItsCircleAndTheButtonsStopAndResumeIt()
			throws Exception {
		// A circle with centre (0, 0) through (3, 0), radius 3; the click at (0, 3) lies on it and
		// makes a point bound to the circle, found below by its PointOnCircle algorithm.
		drag(tool("modes.MultiAdd(algorithms.CircleMP)"), 0.0, 0.0, 3.0, 0.0);
		click(tool("modes.SingleAdd()"), 0.0, 3.0);
		PGConic circle = (PGConic) only(PGConic.class);
		PGPoint mover = null;
		for (int i = 0; i < elements(PGPoint.class).size(); i++) {
			PGPoint p = (PGPoint) elements(PGPoint.class).get(i);
			if (p.algorithm instanceof PointOnCircle)
				mover = p;
		}
		assertNotNull("a point on the circle", mover);

		AbstractMode animation = tool("modes.AnimationModeNew()");
		// The point first, then the circle at (-3, 0), one of its points; the two clicks must make
		// exactly one animation.
		click(animation, 0.0, 3.0);
		click(animation, -3.0, 0.0);
		assertEquals(1, elements(PointOnConicAnimation.class).size());

		final PGPoint p = mover;
		final double x0 = x(p.coords), y0 = y(p.coords);
		// the play button the view shows for its animations
		press(0);
		assertTrue(waitFor(new java.util.concurrent.Callable() {
			public Object call() {
				return Math.hypot(x(p.coords) - x0, y(p.coords) - y0) > 0.01;
			}
		}));
		// Moving along the circle keeps the point 3 from the centre, to 1e-6.
		assertEquals(3.0, Math.hypot(x(p.coords), y(p.coords)), 1e-6);

		// pause: the point stays where it is
		press(1);
		assertEquals(1, dispatcher.moveMode.state.getValue());
		settle();
		final double x1 = x(p.coords), y1 = y(p.coords);
		Thread.sleep(100);
		settle();
		// Exact equality after 100 ms shows that the paused animation did not move the point.
		assertEquals(x1, x(p.coords), 0);
		assertEquals(y1, y(p.coords), 0);

		// play again: it goes on from there
		press(0);
		// The distance is measured from the paused place x1, y1, so play goes on from there.
		assertTrue(waitFor(new java.util.concurrent.Callable() {
			public Object call() {
				return Math.hypot(x(p.coords) - x1, y(p.coords) - y1) > 0.01;
			}
		}));
		press(2);
		assertEquals(2, dispatcher.moveMode.state.getValue());
	}
}
