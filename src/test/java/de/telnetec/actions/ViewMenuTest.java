/*
 * Checks view actions against a fresh Dispatcher holding one free point, a, at (1, 2). choose()
 * looks an action up by its spec, runs it for the given view and waits for the task queue, so its
 * effects can be asserted right after. The ports in the mesh and sphere tests are made directly
 * and are not added to the dispatcher. Only the view-opening test needs a display and loaded
 * menus.
 */
package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.AppContext;
import app.ui.DispatchAction;
import app.ui.DispatchAction2;
import app.ui.DrawContext;
import app.ui.Localizer;
import app.ui.Matrix;
import app.ui.Preferences;

import de.telnetec.NeedsDisplay;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ToolTestBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.TextPort;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;

/**
 * The actions of the views: opening views, the mesh buttons of a Euclidean view, the reset of a
 * spherical view and the render toggle. Each runs as its menu entry or view button runs it: as a
 * task of the kernel's queue, given the view it was chosen in.
 */
public class ViewMenuTest {

	private Dispatcher dispatcher;
	private PGPoint a;

	@BeforeClass
	public static void settings() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	@Before
	public void setUp() {
		dispatcher = new Dispatcher("view-menu-test-" + System.nanoTime());
		a = ToolTestBase.freePoint(dispatcher, 1, 2);
	}

	/**
	 * The spec names the action and its argument, such as actions.OpenPort(EuclideanPort); the
	 * tests pass a null view to the rendering and view-opening actions.
	 */
	private void choose(String spec, DrawContext view) {
		DispatchAction action = dispatcher.functionLoader.findPlugin(spec);
		Dispatcher.taskQueue.post(DispatchAction2.obtain(action, view, false, dispatcher));
		Dispatcher.taskQueue.finish(dispatcher);
	}

	@Test
	public void theMeshButtonsChangeTheGrid() {
		EuclideanPort port = new EuclideanPort();
		int before = port.coordinates.deltaFactor;
		choose("actions.MoreMesh()", port);
		// MoreMesh raises deltaFactor by exactly 1 and LessMesh lowers it by 1, so the pair
		// returns to the start value.
		assertEquals(before + 1, port.coordinates.deltaFactor);
		choose("actions.LessMesh()", port);
		assertEquals(before, port.coordinates.deltaFactor);
	}

	@Test
	public void resetSphericalTurnsTheSphereBackAndCanBeUndone() {
		SphericalPort port = new SphericalPort();
		// Setting two diagonal entries to -1 makes the matrix differ from a fresh Matrix, so the
		// reset has something to undo.
		port.sphere.mapMatrix.set(0, 0, -1);
		port.sphere.mapMatrix.set(1, 1, -1);
		choose("actions.ResetSpherical()", port);
		assertTrue(port.sphere.mapMatrix.isEqual(new Matrix()));
		// undo returns true and brings back the flipped matrix.
		assertTrue(dispatcher.history.undo());
		assertFalse(port.sphere.mapMatrix.isEqual(new Matrix()));
	}

	@Test
	public void toggleRenderTurnsRenderingOnAndOff() {
		boolean before = dispatcher.actionHandler.getRendering();
		choose("actions.ToggleRender()", null);
		assertEquals(!before, dispatcher.actionHandler.getRendering());
		// The toggle reaches existing elements too: point a's appearance follows the new setting.
		assertEquals(!before, a.appearance.rendering);
		choose("actions.ToggleRender()", null);
		assertEquals(before, dispatcher.actionHandler.getRendering());
	}

	@Category(NeedsDisplay.class)
	@Test
	public void openPortOpensAViewOfTheConstruction() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		if (AppContext.getInstance() == null) {
			new AppContext();
		}
		// the menus of the construction, as the program loads them with its first window
		dispatcher.loadMenus(true, Preferences.getPropertyOrDefault("cinderella.menuname", "default"));
		// New views are appended, so the three opened views land at indexes views, views + 1 and
		// views + 2.
		int views = dispatcher.ports.size();
		choose("actions.OpenPort(EuclideanPort)", null);
		assertEquals(views + 1, dispatcher.ports.size());
		assertTrue(dispatcher.ports.getView(views) instanceof EuclideanPort);
		// the new view shows the construction as it stands
		assertTrue(((EuclideanPort) dispatcher.ports.getView(views)).elements.count() > 0);
		assertTrue(((EuclideanPort) dispatcher.ports.getView(views)).getFrame().isVisible());
		// Opening a SphericalPort through OpenPolarPort gives a view whose isPolar is true.
		choose("actions.OpenPolarPort(SphericalPort)", null);
		assertEquals(views + 2, dispatcher.ports.size());
		assertTrue(dispatcher.ports.getView(views + 1).isPolar());
		choose("actions.OpenPort(TextPort)", null);
		assertEquals(views + 3, dispatcher.ports.size());
		assertTrue(dispatcher.ports.getView(views + 2) instanceof TextPort);
	}
}
