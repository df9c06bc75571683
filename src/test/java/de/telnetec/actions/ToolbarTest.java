package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.AppContext;
import app.ui.DispatchAction;
import app.ui.DispatchAction2;
import app.ui.DrawContext;
import app.ui.Localizer;
import app.ui.Preferences;

import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tool buttons made from a construction: the button a macro becomes, what pressing it does, and
 * its Remove Tool entry; the list of tools the tool bar customization offers.
 */
public class ToolbarTest {

	private static final String MACRO = "//Cindy-2.0\n"
			+ "Geometry := Euclidean;\n"
			+ "(\"M\") := FreePoint([1.5,2.0,1.0]);\n";

	private Dispatcher dispatcher;
	private EuclideanPort port;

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

	private void run(DispatchAction action, DrawContext view) {
		Dispatcher.taskQueue.post(DispatchAction2.obtain(action, view, false, dispatcher));
		Dispatcher.taskQueue.finish(dispatcher);
	}

	@Test
	public void aMacroToolAddsItsConstructionAndRemoveToolDropsIt() {
		// what the OK button of "make a button from the selection" does
		dispatcher.addMacroButton(MACRO, "Point M");
		CindyFunction[] tools = dispatcher.functionLoader.create(dispatcher.buildCustomActionMacros(), false);
		assertEquals(1, tools.length);
		MacroButton tool = (MacroButton) tools[0];

		int before = dispatcher.kernel.elements.size();
		run(tool, port);
		assertEquals(before + 1, dispatcher.kernel.elements.size());
		assertTrue(dispatcher.history.canUndo());

		// the Remove Tool entry of the tool's button
		DispatchAction remove = dispatcher.functionLoader.findPlugin("actions.DeleteToolFromToolbar(" + tool.getToolId() + ")");
		run(remove, port);
		assertTrue(dispatcher.getAssignments().getScripts("customActionScripts").isEmpty());
		assertEquals("", dispatcher.buildCustomActionMacros());
	}

	@Test
	public void customizingTheToolBarOffersTheActions() {
		ArrayList offered = CustomizeToolbar.getToolbarActions(dispatcher);
		boolean undo = false;
		for (int i = 0; i < offered.size(); i++) {
			undo |= offered.get(i) instanceof Undo;
		}
		assertTrue(undo);
	}
}
