package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

/**
 * Distributes the call to toggleConnection.
 * 
 *
 */
public class ToggleConnect extends DispatchAction {
	/**
	 * Calls toggleConnection.
	 */
	public void execute(DrawContext dc,boolean t) {
		// Delegates to the dispatcher. dc and t are unused.
		dispatcher.toggleConnection();
	}
}
