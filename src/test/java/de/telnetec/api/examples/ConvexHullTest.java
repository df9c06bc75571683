/*
 * Exercises ConvexHull on free points made in a Dispatcher: its static orientation test on
 * PointHandles, the corners it keeps, and what a EuclideanPort paints for it. The hull is attached
 * with setDispatcher and given its points through setLabel. Its element is then added to the
 * document and redraw computes it, after which getHull holds PointHandles of the corners. The
 * painting test renders into an image, samples pixels for the hull's green, then moves a corner
 * and paints again to see the edge follow.
 */
package de.telnetec.api.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.Localizer;
import app.ui.Preferences;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.api.PointHandle;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The convex hull program, run as an extension on the points it is given.
 */
public class ConvexHullTest {

	@BeforeClass
	public static void loadSettings() {
		// the settings and strings the program loads at its start
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	private static PGPoint point(Dispatcher dispatcher, double x, double y) {
		FreePoint free = new FreePoint();
		free.setGeometry(dispatcher.kernel.getGeometry());
		free.createOutputs();
		free.bindElement(free.getOutput()[0], new Vec(x, y, 1.0));
		free.refresh();
		free.compute();
		free.updateOutputs();
		free.finish();
		return (PGPoint) dispatcher.addElement(free.getOutput()[0]);
	}

	@Test
	public void orientationTellsOnWhichSideAPointLies() {
		Dispatcher dispatcher = new Dispatcher("hull-test-" + System.nanoTime());
		PointHandle a = new PointHandle(point(dispatcher, 0, 0));
		PointHandle b = new PointHandle(point(dispatcher, 2, 0));
		PointHandle left = new PointHandle(point(dispatcher, 1, 1));
		PointHandle right = new PointHandle(point(dispatcher, 1, -1));
		PointHandle on = new PointHandle(point(dispatcher, 4, 0));
		// The sign gives the side of the line from a to b: 1 for left, -1 for right, and 0 for a
		// collinear point, even one past b.
		assertEquals(1, ConvexHull.orientation(a, b, left));
		assertEquals(-1, ConvexHull.orientation(a, b, right));
		assertEquals(0, ConvexHull.orientation(a, b, on));
	}

	/** The corners of the square (0, 0), (4, 4), then two points inside it. */
	private static PGPoint[] squareWithTwoInside(Dispatcher dispatcher) {
		// The tests rely on this order: the corners at indices 0 to 3, with (4, 4) at index 2, and
		// the inner points (1, 2) and (3, 1) after them.
		return new PGPoint[] {
			point(dispatcher, 0, 0), point(dispatcher, 4, 0), point(dispatcher, 4, 4),
			point(dispatcher, 0, 4), point(dispatcher, 1, 2), point(dispatcher, 3, 1) };
	}

	/** The hull program on the points, added as External Algorithm... adds it. */
	private static ConvexHull hullOf(Dispatcher dispatcher, PGPoint[] points) {
		ConvexHull hull = new ConvexHull();
		hull.setDispatcher(dispatcher);
		hull.setLabel(points);
		dispatcher.addElement(hull.createPGElements()[0]);
		hull.redraw();
		return hull;
	}

	@Test
	public void theHullHasTheCornersAndLeavesInnerPointsOut() {
		Dispatcher dispatcher = new Dispatcher("hull-test-" + System.nanoTime());
		PGPoint[] points = squareWithTwoInside(dispatcher);
		ConvexHull hull = hullOf(dispatcher, points);

		// A set, so a corner listed more than once counts once; handles are compared by the point
		// they wrap.
		Set corners = new HashSet();
		for (int i = 0; i < hull.getHull().size(); i++)
			corners.add(((PointHandle) hull.getHull().elementAt(i)).point);
		assertEquals(4, corners.size());
		for (int i = 0; i < 4; i++)
			assertTrue(corners.contains(points[i]));
	}

	/** Whether the pixel is drawn in the hull's green rather than in grey or red. */
	private static boolean green(BufferedImage image, int x, int y) {
		Color c = new Color(image.getRGB(x, y));
		// Green must exceed both red and blue by more than 60, which grey and red pixels do not.
		return c.getGreen() > c.getRed() + 60 && c.getGreen() > c.getBlue() + 60;
	}

	@Test
	public void theViewPaintsTheHullAndItFollowsAMovedPoint() {
		EuclideanPort port = new EuclideanPort();
		port.setSize(300, 300);
		// origin at pixel (100, 60), 20 pixels per unit
		port.setView(100, 60, 20.0);
		Dispatcher dispatcher = new Dispatcher("hull-test-" + System.nanoTime());
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
		PGPoint[] points = squareWithTwoInside(dispatcher);
		hullOf(dispatcher, points);
		dispatcher.updateView();
		// Lets the dispatcher's queued tasks finish so the painted hull matches the points.
		Dispatcher.taskQueue.finish(dispatcher);
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// With the view mapping x to 100 + 20x and y to 60 + 20y, the point (4, 2) on the right
		// edge lands on pixel (180, 100).
		port.paintContent(g);
		// the edge from (4, 0) to (4, 4), at (4, 2)
		assertTrue(green(image, 180, 100));

		dispatcher.kernel.moveElement(points[2], new Vec(6.0, 6.0, 1.0));
		dispatcher.updateView();
		Dispatcher.taskQueue.finish(dispatcher);
		// Painted into the same image, so the pixel at (180, 100) reads as not green only if the
		// new frame covered the old edge.
		port.paintContent(g);
		g.dispose();
		// the edge now runs from (4, 0) to (6, 6), through (5, 3)
		assertTrue(green(image, 200, 120));
		assertFalse(green(image, 180, 100));
	}
}
