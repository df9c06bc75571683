package de.telnetec.actions;

import app.ui.AppContext;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.SwingUtil;

/**
 * Quits the application.
 * 
 */
public class Quit extends DispatchAction {

	/**
	 * Calls the Application context to quit
	 */
	public void execute(final DrawContext dc, boolean t) {
		// Deferred through SwingUtil.invokeLater, so execute returns before quit runs.
		SwingUtil.invokeLater(new Runnable() {
			public void run() {
				AppContext.getInstance().quit();
			}
		});
	}

}
