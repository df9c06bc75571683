package de.telnetec.actions;

import app.ui.AppContext;
import app.ui.DispatchAction;
import app.ui.DrawContext;

/**
 * Resets the application to "empty". 
 * Let the AppContext.reset() perform the work.
 *
 */
public class Reset extends DispatchAction {
	/**
	 * Let the AppContext.reset() perform the work
	 */
	public void execute(DrawContext dc,boolean t) {
		// Works through the application-wide AppContext singleton, not through this action's
		// dispatcher.
		AppContext appContext= AppContext.getInstance();
		appContext.reset();
	}
}
