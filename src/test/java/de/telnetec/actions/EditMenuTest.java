package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.Command;
import app.ui.DispatchAction;
import app.ui.Preferences;

import de.telnetec.algorithms.Join;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ToolTestBase;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The Edit menu on two points and the line through them: each action is chosen as the menu
 * chooses it (an action event, the action runs on the kernel's task queue).
 */
public class EditMenuTest {

	private Dispatcher dispatcher;
	private PGPoint a, b;
	private PGLine line;

	@Before
	public void setUp() {
		Preferences.loadDefaults();
		dispatcher = new Dispatcher("edit-menu-test-" + System.nanoTime());
		a = ToolTestBase.freePoint(dispatcher, 0, 0);
		b = ToolTestBase.freePoint(dispatcher, 2, 1);
		line = (PGLine) dispatcher.createOutput(new Join(), new PGElement[] {a, b}, true);
		dispatcher.history.record((Command) null);
	}

	/** Chooses the menu entry of the action spec and waits until it has run. */
	private void choose(String spec) {
		DispatchAction action = dispatcher.functionLoader.findPlugin(spec);
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, spec));
		Dispatcher.taskQueue.finish(dispatcher);
	}

	private Set selection() {
		return new HashSet((List) dispatcher.kernel.getSelection());
	}

	private static Set setOf(Object... elements) {
		Set s = new HashSet();
		for (Object e : elements) {
			s.add(e);
		}
		return s;
	}

	@Test
	public void undoAndRedoWalkTheHistory() {
		choose("actions.Undo()");
		assertEquals(0, dispatcher.kernel.elements.size());
		choose("actions.Redo()");
		assertEquals(3, dispatcher.kernel.elements.size());
		assertTrue(dispatcher.kernel.elements.contains(line));
	}

	@Test
	public void deleteRemovesTheSelectionWithItsDependants() {
		dispatcher.kernel.selectOnly(a);
		choose("actions.Delete()");
		assertFalse(dispatcher.kernel.elements.contains(a));
		assertFalse(dispatcher.kernel.elements.contains(line));
		assertTrue(dispatcher.kernel.elements.contains(b));
		choose("actions.Undo()");
		assertTrue(dispatcher.kernel.elements.contains(a));
		assertTrue(dispatcher.kernel.elements.contains(line));
	}

	@Test
	public void theSelectActionsSelectWhatTheyName() {
		choose("actions.SelectPoints()");
		assertEquals(setOf(a, b), selection());
		choose("actions.SelectLines()");
		assertEquals(setOf(line), selection());
		choose("actions.SelectConics()");
		assertEquals(setOf(), selection());
		choose("actions.SelectAll()");
		assertEquals(setOf(a, b, line), selection());
		choose("actions.SelectNone()");
		assertEquals(setOf(), selection());
	}

	/** File > Really Reset empties the construction and, unlike Reset, sets its colours back. */
	@Test
	public void reallyResetAlsoSetsTheColoursBack() {
		Color background = dispatcher.colorScheme.getBackground();
		dispatcher.colorScheme.setBackground(Color.red);
		choose("actions.ReallyReset()");
		assertEquals(0, dispatcher.kernel.elements.size());
		assertEquals(background, dispatcher.colorScheme.getBackground());
	}

	/** Animate Scribbles turns the setting that animates scribbled elements on and off again. */
	@Test
	public void animateScribblesTogglesItsSetting() {
		// the user's settings over the defaults, as the program reads them at its start (a name
		// with no settings file, so the test reads none of the user's)
		Preferences.loadUser("editmenutest");
		boolean before = Preferences.getBooleanOrDefault("scribble.animate", false);
		choose("actions.ToggleScribbleAnimation()");
		assertEquals(!before, Preferences.getBooleanOrDefault("scribble.animate", false));
		choose("actions.ToggleScribbleAnimation()");
		assertEquals(before, Preferences.getBooleanOrDefault("scribble.animate", false));
	}
}
