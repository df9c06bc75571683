package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.Preferences;

/**
 * Sends a sync request over the connection.
 * 
 * 
 */
public class Sync extends DispatchAction {
	
	/**
	 * Determines, wether the connection-capabilities are enabled.
	 */
	private static boolean commEnabled= Preferences.getBoolean("cinderella.comm");

	

	/**
	 * Makes the Application send "fsync" to its partner, if communication is enabled.
	 */
	public void execute(DrawContext dc, boolean t) {
		// commEnabled is read once when the class loads, so later changes to the preference have
		// no effect here.
		if (!commEnabled) {
			return;
		}
		// syncing is cleared before "fsync" is sent, and an empty command follows it.
		dispatcher.syncing= false;
		dispatcher.getConnection().send("fsync");
		dispatcher.sendCommand("");
	}
}
