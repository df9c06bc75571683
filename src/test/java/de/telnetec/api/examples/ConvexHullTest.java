package de.telnetec.api.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.Localizer;
import app.ui.Preferences;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.api.PointHandle;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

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
		assertEquals(1, ConvexHull.orientation(a, b, left));
		assertEquals(-1, ConvexHull.orientation(a, b, right));
		assertEquals(0, ConvexHull.orientation(a, b, on));
	}

	@Test
	public void theHullHasTheCornersAndLeavesInnerPointsOut() {
		Dispatcher dispatcher = new Dispatcher("hull-test-" + System.nanoTime());
		PGPoint[] points = {
			point(dispatcher, 0, 0), point(dispatcher, 4, 0), point(dispatcher, 4, 4),
			point(dispatcher, 0, 4), point(dispatcher, 1, 2), point(dispatcher, 3, 1) };
		ConvexHull hull = new ConvexHull();
		hull.setDispatcher(dispatcher);
		hull.setLabel(points);
		hull.createPGElements();
		hull.redraw();

		Set corners = new HashSet();
		for (int i = 0; i < hull.getHull().size(); i++)
			corners.add(((PointHandle) hull.getHull().elementAt(i)).point);
		assertEquals(4, corners.size());
		for (int i = 0; i < 4; i++)
			assertTrue(corners.contains(points[i]));
	}
}
