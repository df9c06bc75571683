package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

/**
 * Performs the full reset of the dispatcher.
 * 
 */
public class ReallyReset extends DispatchAction {

	/**
	 * Call reallyReset
	 */
	public void execute(DrawContext dc, boolean t) {
		// Unlike Reset, which goes through AppContext, this calls the dispatcher's own
		// reallyReset.
		dispatcher.reallyReset();
	}
}
