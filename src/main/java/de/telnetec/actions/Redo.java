package de.telnetec.actions;

import app.ui.AbstractMode;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.ObservableValue;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Toolkit;

/**
 * Redo; reverse operation to Undo.
 *
 */
public class Redo extends DispatchAction {

	/**
	 * Used for playing an beep-tone, if there is nothing to redo.
	 */
	private static Toolkit toolkit = Toolkit.getDefaultToolkit();

	/**
	 * Main execution function for the Redo-action.
	 * 
	 * Plays a beep-tone, if there is nothing to Redo.
	 * Sets the selection to "no element".
	 * Reset the Tool to the default state.
	 * 
	 */
	public void execute(DrawContext dc,boolean t) {
		((AbstractMode)((ObservableValue) dispatcher.modeParameter).value).onStart();

		// The beep does not end the method. The repaint, the selection clearing and the tool reset
		// still run.
		if (!dispatcher.history.redo()) {
			toolkit.beep();
		}

		Dispatcher.viewRefresher.refresh(dispatcher);

		// An empty array clears the selection.
		dispatcher.construction.select(new PGElement[0]);

		((AbstractMode)((ObservableValue) dispatcher.modeParameter).value).resetTool();
	}
	
}
