package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

import de.telnetec.ports.Dispatcher;

/**
 * Select everything in the Construction.
 *
 */
public class SelectAll extends DispatchAction {
	/**
	 * Let the Construction.selectAll() perform the work, then update the
	 * Dispatchers display.
	 */
	public void execute(DrawContext dc,boolean t) {
		dispatcher.construction.selectAll();
		// The display update follows the selection change, so it shows the new selection.
		Dispatcher.viewRefresher.refresh(dispatcher);
	}
}
