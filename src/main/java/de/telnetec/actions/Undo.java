package de.telnetec.actions;

import app.ui.AbstractMode;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.ObservableValue;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Toolkit;

/**
 * Undo: The operation with opposite function to Redo.
 *
 */
public class Undo extends DispatchAction {

	/**
	 * Used for playing an beep-tone, if there is nothing to undo.
	 */
	private static Toolkit toolkit = Toolkit.getDefaultToolkit();

	/**
	 * Main execution function for the Undo-action.
	 * 
	 * Plays a beep-tone, if there is nothing to Undo.
	 * Sets the selection to "no element".
	 * Reset the Tool to the default state.
	 * 
	 */
	public void execute(DrawContext dc,boolean t) {
		((AbstractMode)((ObservableValue) dispatcher.modeParameter).value).onStart();

		// The beep only signals. The update, repaint, selection clearing and tool reset run either
		// way.
		if (!dispatcher.history.undo()) {
			toolkit.beep();
		}

		// Unlike Redo, Undo calls Dispatcher.updater before repainting.
		Dispatcher.viewRefresher.refresh(dispatcher);
		dispatcher.refreshView();

		// NO_ELEMENTS clears the selection.
		dispatcher.construction.select(PGElement.NO_ELEMENTS);

		((AbstractMode)((ObservableValue) dispatcher.modeParameter).value).resetTool();
	}
	
}
