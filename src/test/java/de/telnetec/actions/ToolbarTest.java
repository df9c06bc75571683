/*
 * Exercises the tool bar code against a fresh Dispatcher with one Euclidean port per test. Before
 * that, settings() has loaded default preferences, the English locale and an AppContext. Actions
 * go through run(), which waits for the task queue, so each assertion sees completed work. The
 * display tests find real dialogs by title, search their component trees with parts() and
 * button(), change them only inside EventQueue.invokeAndWait, and call idle() after each step.
 */
package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.AppContext;
import app.ui.AppFactory;
import app.ui.DispatchAction;
import app.ui.DispatchAction2;
import app.ui.DrawContext;
import app.ui.FileOps;
import app.ui.Localizer;
import app.ui.Preferences;

import de.telnetec.NeedsDisplay;
import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;

/**
 * Tool buttons made from a construction: the button a macro becomes, what pressing it does, and
 * its Remove Tool entry; the list of tools the tool bar customization offers.
 */
public class ToolbarTest {

	/**
	 * A one-element construction: a Euclidean document with a single free point labelled M, so a
	 * tool made from it yields exactly one element.
	 */
	private static final String MACRO = "//Cindy-2.0\n"
			+ "Geometry := Euclidean;\n"
			+ "(\"M\") := FreePoint([1.5,2.0,1.0]);\n";

	private Dispatcher dispatcher;
	private EuclideanPort port;

	/**
	 * An AppContext is created only when none exists yet, so repeated runs in one JVM keep the
	 * existing one.
	 */
	@BeforeClass
	public static void settings() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
		if (AppContext.getInstance() == null) {
			new AppContext();
		}
	}

	@Before
	public void setUp() {
		dispatcher = new Dispatcher("toolbar-test-" + System.nanoTime());
		port = new EuclideanPort();
		port.setSize(400, 400);
		port.setView(200, 200, 20.0);
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
	}

	/**
	 * Runs an action as a menu entry would: it is wrapped with the view it applies to, posted on
	 * the static task queue, and awaited for this dispatcher before returning.
	 */
	private void run(DispatchAction action, DrawContext view) {
		Dispatcher.taskQueue.post(DispatchAction2.obtain(action, view, false, dispatcher));
		Dispatcher.taskQueue.finish(dispatcher);
	}

	@Test
	public void aMacroToolAddsItsConstructionAndRemoveToolDropsIt() {
		// what the OK button of "make a button from the selection" does
		dispatcher.addMacroButton(MACRO, "Point M");
		// The stored macro text is turned back into tool objects; one added macro must give
		// exactly one tool.
		CindyFunction[] tools = dispatcher.functionLoader.create(dispatcher.buildCustomActionMacros(), false);
		assertEquals(1, tools.length);
		MacroButton tool = (MacroButton) tools[0];
		// the button shows a picture of the construction
		assertTrue(colours((BufferedImage) tool.getIcon(false)) > 1);

		// each press replaces the construction by the tool's, in the same view
		run(tool, port);
		// After two presses the kernel still holds 1 element, not 2, and the dispatcher still has
		// its 1 port.
		run(tool, port);
		assertEquals(1, dispatcher.kernel.elements.size());
		assertEquals(1, dispatcher.ports.size());
		assertTrue(dispatcher.history.canUndo());

		// the entries of the tool button's popup menu (ToolbarFactory: the magic.disp extras)
		assertTrue(dispatcher.functionLoader.findPlugin("actions.CopyTool(" + tool.getToolId() + ")") instanceof CopyTool);
		// The plugin spec carries the tool's id in parentheses, which binds the remove action to
		// this tool.
		DispatchAction remove = dispatcher.functionLoader.findPlugin("actions.DeleteToolFromToolbar(" + tool.getToolId() + ")");
		run(remove, port);
		// Removing the single tool leaves no custom action scripts, so building the macros gives
		// the empty string.
		assertTrue(dispatcher.getAssignments().getScripts("customActionScripts").isEmpty());
		assertEquals("", dispatcher.buildCustomActionMacros());
	}

	@Test
	public void aToolBarAtTheTopOfAWindowIsLaidOut() {
		Container window = new Container();
		window.setLayout(new BorderLayout());
		Component bar = (Component) AppFactory.createToolbarContainer("top", new DispatchAction[0]);
		window.add(bar, BorderLayout.NORTH);
		window.setSize(400, 300);
		window.doLayout();
		// BorderLayout.NORTH stretches the bar to the full 400 width and gives it its preferred
		// height, which must be above 0.
		assertEquals(400, bar.getWidth());
		assertTrue(bar.getHeight() > 0);
	}

	/** The number of different colours in the picture. */
	private static int colours(BufferedImage image) {
		// Each pixel's ARGB value goes into a set, so a result above 1 means the icon is not one
		// flat colour.
		HashSet seen = new HashSet();
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				seen.add(Integer.valueOf(image.getRGB(x, y)));
			}
		}
		return seen.size();
	}

	/** Waits until the window thread and the kernel's task queue are done. */
	private void idle() throws Exception {
		// An empty invokeAndWait returns only after the events queued before it have run.
		// Finishing the task queue afterwards, and repeating the pair, lets work that one side
		// hands to the other complete too.
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			Dispatcher.taskQueue.finish(dispatcher);
		}
	}

	/** The showing dialog with the given title. */
	private static Window dialog(String title) {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].isShowing() && windows[i] instanceof Dialog
					&& title.equals(((Dialog) windows[i]).getTitle())) {
				return windows[i];
			}
		}
		return null;
	}

	/** The components of the given class in the container, in the order they were added. */
	private static ArrayList parts(Container root, Class type, ArrayList found) {
		// Depth first: a child is tested before its own children are searched, so matches come in
		// pre-order and a matching container is still searched.
		Component[] children = root.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) {
				found.add(children[i]);
			}
			if (children[i] instanceof Container) {
				parts((Container) children[i], type, found);
			}
		}
		return found;
	}

	private static AbstractButton button(Window window, String text) {
		ArrayList buttons = parts(window, AbstractButton.class, new ArrayList());
		for (int i = 0; i < buttons.size(); i++) {
			if (text.equals(((AbstractButton) buttons.get(i)).getText())) {
				return (AbstractButton) buttons.get(i);
			}
		}
		return null;
	}

	@Category(NeedsDisplay.class)
	@Test
	public void theCustomizeDialogPutsTheChosenToolsOnTheToolBar() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// the user's settings, where the program keeps the tool sets made
		Preferences.loadUser("cinderella2");
		run(dispatcher.functionLoader.findPlugin("actions.CustomizeToolbar(top)"), port);
		idle();
		final Window window = dialog(Localizer.getName("de.telnetec.actions.CustomizeToolbar"));
		final JTable table = (JTable) parts(window, JTable.class, new ArrayList()).get(0);
		int row = -1;
		// Column 3 holds each row's action spec; the row of MoreMesh is kept, and it stays -1 if
		// the spec is absent.
		for (int i = 0; i < table.getRowCount(); i++) {
			if ("actions.MoreMesh()".equals(table.getValueAt(i, 3))) {
				row = i;
			}
		}
		final int finer = row;
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Ticking column 0 of that row chooses the tool; the table is changed on the event
				// thread.
				table.setValueAt(Boolean.TRUE, finer, 0);
			}
		});
		final AbstractButton ok = button(window, Localizer.lookup("OK"));
		// The OK button must be laid out inside the dialog: showing, with a width, and with its
		// bottom edge not below the dialog's height.
		assertTrue(ok.isShowing() && ok.getWidth() > 0 && ok.getY() + ok.getHeight() <= window.getHeight());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				ok.doClick();
			}
		});
		idle();
		// After OK the top bar uses a tool set whose ident starts with user., and that set lists
		// the chosen MoreMesh.
		String set = dispatcher.getToolbarIdent("top");
		assertTrue(set.startsWith("user."));
		assertTrue(Preferences.getToolbar(set).indexOf("actions.MoreMesh()") >= 0);
		// the tools made from constructions stay on the tool bar
		assertTrue(Preferences.getToolbarProperty(set).indexOf("magic.disp") >= 0);
	}

	@Category(NeedsDisplay.class)
	@Test
	public void theSelectionBecomesATool() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		FileOps.loadDocument(dispatcher, MACRO);
		run(dispatcher.functionLoader.findPlugin("actions.SelectAll()"), port);
		// Edit menu, Make Tool from Selection
		run(dispatcher.functionLoader.findPlugin("actions.MakeButtonFromClipboard()"), port);
		idle();
		Window window = dialog(Localizer.lookup("makebutton.dialogtitle"));
		final JTextField name = (JTextField) parts(window, JTextField.class, new ArrayList()).get(0);
		final AbstractButton ok = button(window, Localizer.lookup("OK"));
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				name.setText("Point M");
				ok.doClick();
			}
		});
		idle();
		CindyFunction[] tools = dispatcher.functionLoader.create(dispatcher.buildCustomActionMacros(), false);
		assertEquals(1, tools.length);
		assertEquals("Point M", ((MacroButton) tools[0]).getLabel());
	}

	@Test
	public void customizingTheToolBarOffersTheActions() {
		ArrayList offered = CustomizeToolbar.getToolbarActions(dispatcher);
		boolean undo = false;
		for (int i = 0; i < offered.size(); i++) {
			// The flag turns true once any offered action is an Undo.
			undo |= offered.get(i) instanceof Undo;
		}
		assertTrue(undo);
	}
}
