package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

/**
 * Restart the program.
 * 
 *
 */
public class Restart extends DispatchAction {

	/**
	 * Only calls the dispatcher.restart()-method.
	 */
	public void execute(DrawContext dc,boolean t) {
		// Delegates entirely to the dispatcher. dc and t are unused.
		dispatcher.restart();
	}

}
