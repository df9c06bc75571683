package de.telnetec.strokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.AbstractMode;
import app.ui.AppContext;
import app.ui.ArcAnalyzer;
import app.ui.CircleMode;
import app.ui.EnumProperty;
import app.ui.LineAnalyzer;
import app.ui.Localizer;
import app.ui.Preferences;
import app.ui.ScribbleTool;
import app.ui.TextValue;
import app.ui.Undoable;

import de.telnetec.NeedsDisplay;
import de.telnetec.algorithms.Parallel;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ToolTestBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;

/**
 * Strokes drawn with the scribble tool become the elements they look like: the tool is the
 * current mode, as its Modes menu entry makes it, and the mouse events go to the view, whose
 * listener hands them on to the mode; the recognised element is built when the view paints next.
 */
public class ScribbleRecognitionTest {

	private Dispatcher dispatcher;
	private EuclideanPort port;
	private ScribbleTool tool;
	private long time = 10000;

	@BeforeClass
	public static void loadSettings() {
		// as the program does at its start
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	@Before
	public void setUp() {
		dispatcher = new Dispatcher("strokes-test-" + System.nanoTime());
		port = new EuclideanPort();
		port.setSize(400, 400);
		port.setView(200, 200, 20.0);
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
		port.createListener(dispatcher);
		tool = (ScribbleTool) dispatcher.functionLoader.findMode("strokes.ScribbleD()", null);
		assertNotNull(tool);
		dispatcher.modeParameter.setValue(tool);
		ToolTestBase.awaitTasks(dispatcher);
	}

	private int button = MouseEvent.BUTTON1;

	private void send(int id, int[] p) {
		int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.getMaskForButton(button);
		port.dispatchEvent(new MouseEvent(port, id, time, mods, p[0], p[1], 1, false, button));
	}

	/**
	 * Draws the pixel path as one stroke with the mouse and lets the view paint, which builds what
	 * the tool recognised.
	 */
	private Analyzer draw(int[][] path) {
		stroke(path);
		Analyzer best = tool.getBestAnalyzer();
		assertNotNull("a stroke is recognised", best);
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		port.paintContent(g);
		g.dispose();
		ToolTestBase.awaitTasks(dispatcher);
		return best;
	}

	/** Draws the pixel path as one stroke with the mouse into the current tool. */
	private void stroke(int[][] path) {
		time += 2000;
		send(MouseEvent.MOUSE_PRESSED, path[0]);
		for (int i = 1; i < path.length; i++) {
			time += 15;
			send(MouseEvent.MOUSE_DRAGGED, path[i]);
		}
		send(MouseEvent.MOUSE_RELEASED, path[path.length - 1]);
		ToolTestBase.awaitTasks(dispatcher);
	}

	private static int[][] loop() {
		int[][] path = new int[50][];
		for (int i = 0; i < 50; i++) {
			double a = 2 * Math.PI * i / 48;
			path[i] = new int[] { (int) Math.round(200 + 70 * Math.cos(a)), (int) Math.round(200 + 70 * Math.sin(a)) };
		}
		return path;
	}

	private int count(Class kind) {
		int n = 0;
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++)
			if (kind.isInstance(dispatcher.kernel.elements.elementAt(i)))
				n++;
		return n;
	}

	@Test
	public void straightStrokeBecomesALine() {
		int[][] path = new int[31][];
		for (int i = 0; i <= 30; i++)
			path[i] = new int[] { 100 + 6 * i, 300 - 6 * i + (i % 3) };
		assertTrue(draw(path) instanceof LineAnalyzer);
		assertEquals(1, count(PGLine.class));
		assertEquals(2, count(PGPoint.class));
	}

	@Test
	public void roundStrokeBecomesACircle() {
		assertTrue(draw(loop()) instanceof CircleMode);
		assertEquals(1, count(PGConic.class));
		PGElement circle = null;
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++)
			if (dispatcher.kernel.elements.elementAt(i) instanceof PGConic)
				circle = (PGElement) dispatcher.kernel.elements.elementAt(i);
		assertNotNull(circle);
	}

	@Test
	public void dotBecomesAPoint() {
		assertTrue(draw(new int[][] { { 320, 80 }, { 321, 81 } }) instanceof ArcAnalyzer);
		assertEquals(1, count(PGPoint.class));
		assertEquals(0, count(PGLine.class));
	}

	/** A stroke that ends on a point of the construction joins that point instead of a new one. */
	@Test
	public void strokeEndingOnAPointJoinsIt() {
		draw(new int[][] { { 320, 80 }, { 321, 81 } });
		assertEquals(1, count(PGPoint.class));
		PGElement dot = (PGElement) dispatcher.kernel.elements.elementAt(0);
		int[][] path = new int[23][];
		for (int i = 0; i <= 22; i++)
			path[i] = new int[] { 100 + 10 * i, 300 - 10 * i + (i % 2) };
		assertTrue(draw(path) instanceof LineAnalyzer);
		assertEquals(2, count(PGPoint.class));
		assertEquals(1, count(PGLine.class));
		PGElement line = null;
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++)
			if (dispatcher.kernel.elements.elementAt(i) instanceof PGLine)
				line = (PGElement) dispatcher.kernel.elements.elementAt(i);
		assertTrue(Arrays.asList(line.algorithm.getInputs()).contains(dot));
	}

	/**
	 * The gesture tool switch, chosen by its name for the right mouse button as the Application
	 * tab offers it, switches the tool while Move stays the current one: a loop goes to the circle
	 * group's first tool, a stroke to the right on to the group's second.
	 */
	@Test
	public void switchOnTheRightButtonLoopsToTheCircleGroupAndStrokesOnToItsNextTool() throws Throwable {
		if (AppContext.getInstance() == null)
			new AppContext();
		EnumProperty choice = null;
		for (int i = 0; i < dispatcher.getAttributeList().size(); i++)
			if (((Undoable) dispatcher.getAttributeList().elementAt(i)).getBottom() == 55)
				choice = (EnumProperty) dispatcher.getAttributeList().elementAt(i);
		String key = null;
		for (String k : choice.getValues())
			if (Localizer.lookup(k).equals("Gesture Tool Switch"))
				key = k;
		dispatcher.runWith(choice, new TextValue(key));
		dispatcher.modeParameter.setValue(dispatcher.functionLoader.findMode("modes.Move()", null));
		button = MouseEvent.BUTTON3;
		stroke(loop());
		assertSame(dispatcher.functionLoader.findMode("modes.MultiAdd(algorithms.CircleMP)", null),
				dispatcher.modeParameter.getValue());
		int[][] right = new int[21][];
		for (int i = 0; i <= 20; i++)
			right[i] = new int[] { 100 + 10 * i, 200 + (i % 2) };
		stroke(right);
		assertSame(dispatcher.functionLoader.findMode("modes.SemiMultiAdd(algorithms.CircleByRadius)", null),
				dispatcher.modeParameter.getValue());
	}

	/**
	 * The view on the screen with the scribble tool of the Modes menu that builds what it
	 * recognises at once: it draws the stroke into the view while the mouse moves.
	 */
	private JFrame scribbleJ() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		JFrame frame = new JFrame();
		frame.setLayout(null);
		frame.add(port);
		frame.setSize(450, 450);
		frame.setVisible(true);
		AbstractMode mode = dispatcher.functionLoader.findMode("modes.ScribbleJ()", null);
		assertNotNull(mode);
		dispatcher.modeParameter.setValue(mode);
		ToolTestBase.awaitTasks(dispatcher);
		return frame;
	}

	/** Draws the path at a hand's pace, and waits until the view has drawn what it built. */
	private void paced(int[][] path) throws Exception {
		time += 2000;
		send(MouseEvent.MOUSE_PRESSED, path[0]);
		for (int i = 1; i < path.length; i++) {
			time += 15;
			send(MouseEvent.MOUSE_DRAGGED, path[i]);
			Thread.sleep(15);
		}
		send(MouseEvent.MOUSE_RELEASED, path[path.length - 1]);
		ToolTestBase.awaitTasks(dispatcher);
		ToolTestBase.settle(dispatcher);
	}

	/** A stroke from (x0, y0) to (x1, y1) in the given number of steps, with a pixel of jitter. */
	private static int[][] straight(int x0, int y0, int x1, int y1, int steps) {
		int[][] path = new int[steps + 1][];
		for (int i = 0; i <= steps; i++)
			path[i] = new int[] { x0 + (x1 - x0) * i / steps + (i % 2), y0 + (y1 - y0) * i / steps };
		return path;
	}

	/** Two short marks across two lines, the second on the line drawn last, make it parallel. */
	@Test
	@Category(NeedsDisplay.class)
	public void scribbleJMarksAcrossTwoLinesMakeTheLastLineParallel() throws Exception {
		JFrame frame = scribbleJ();
		paced(straight(50, 100, 350, 100, 30));
		paced(straight(50, 250, 350, 280, 30));
		assertEquals(2, count(PGLine.class));
		paced(straight(200, 85, 200, 115, 10));
		paced(straight(200, 250, 200, 280, 10));
		int parallels = 0;
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++)
			if (((PGElement) dispatcher.kernel.elements.elementAt(i)).algorithm instanceof Parallel)
				parallels++;
		assertEquals(1, parallels);
		assertEquals(2, count(PGLine.class));
		frame.dispose();
	}

	/** A round stroke that starts on two points builds nothing, and no centre is left behind. */
	@Test
	@Category(NeedsDisplay.class)
	public void scribbleJLoopStartingOnTwoPointsBuildsNothing() throws Exception {
		JFrame frame = scribbleJ();
		ToolTestBase.freePoint(dispatcher, 3.5, 0);
		ToolTestBase.freePoint(dispatcher, 3.55, 0);
		paced(loop());
		assertEquals(2, count(PGPoint.class));
		assertEquals(0, count(PGConic.class));
		frame.dispose();
	}

	/** Loop, straight run, loop: with the right loop too large for a point nothing is built. */
	@Test
	@Category(NeedsDisplay.class)
	public void scribbleJLoopLineAndLargeLoopLeavesNoPoint() throws Exception {
		JFrame frame = scribbleJ();
		List<int[]> path = new ArrayList<int[]>();
		for (int i = 0; i <= 12; i++) {
			double a = 2 * Math.PI * i / 12;
			path.add(new int[] { (int) Math.round(65 - 5 * Math.cos(a)), (int) Math.round(200 - 5 * Math.sin(a)) });
		}
		for (int x = 70; x <= 300; x += 10)
			path.add(new int[] { x, 200 + (x / 10) % 2 });
		for (int i = 1; i <= 24; i++) {
			double a = 2 * Math.PI * i / 24;
			path.add(new int[] { (int) Math.round(300 - 30 * Math.sin(a)), (int) Math.round(170 + 30 * Math.cos(a)) });
		}
		paced(path.toArray(new int[0][]));
		assertEquals(0, dispatcher.kernel.elements.size());
		frame.dispose();
	}
}
