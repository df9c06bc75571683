/*
 * Checks the program's start path with JUnit: settings and English strings loaded once for the
 * class, then a context, dispatcher, menus and view built without a window, and the main window
 * where a display exists. The class-wide setup must run before the tests, because they read
 * preferences and localized names.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.NeedsDisplay;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;

/**
 * The start path as far as it goes without a display, and the main window where there is one.
 */
public class AppContextTest {

	/**
	 * Runs once before all tests; the "en" locale must be set here or the English menu and action
	 * names asserted below would not match.
	 */
	@BeforeClass
	public static void loadSettings() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	@Test
	public void settingsAndStringsComeFromTheClassPath() {
		assertTrue(Preferences.getBoolean("cinderella.views.euclidean.available"));
		assertEquals("Open...", Localizer.getName("de.telnetec.actions.Load"));
		// An unknown key is expected to come back as the key itself, not as null or an empty text.
		assertEquals("no such key", Localizer.lookup("no such key"));
		assertEquals("File", Messages.getMenu("file"));
	}

	@Test
	public void buildsContextConstructionAndView() {
		AppContext app = new AppContext();
		// Constructing the context is expected to make it the instance that getInstance returns.
		assertSame(app, AppContext.getInstance());
		assertNotNull(AppContext.recentFiles);
		// A path that does not exist is expected to be refused with false.
		assertFalse(AppContext.setPendingFile(new File("no/such/file.cdy")));
		AppContext.setPendingFile(null);

		Dispatcher dispatcher = new Dispatcher();
		assertNotNull(dispatcher.kernel);
		dispatcher.loadMenus(true, "default");
		assertTrue(dispatcher.fileMenuItems.length > 0);
		DrawContext view = new EuclideanPort();
		dispatcher.addPort(view);
	}

	@Category(NeedsDisplay.class)
	@Test
	public void opensTheMainWindow() {
		// Assume skips the test, rather than failing it, on a headless machine.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		AppContext app = new AppContext();
		Dispatcher dispatcher = app.createDispatcher();
		ApplicationWindow window = app.getWindow();
		assertNotNull(window);
		assertSame(dispatcher, window.getDispatcher());
		assertNotNull(window.getMenuBar());
		assertTrue(window.isToolbarVisible());
		window.dispose();
	}
}
