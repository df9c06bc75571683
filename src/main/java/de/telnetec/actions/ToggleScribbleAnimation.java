package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.Preferences;

/**
 * Toggles the preference "scribble.animate".
 * 
 *
 */
public class ToggleScribbleAnimation extends DispatchAction {

	/**
	 * Toggles the value in Preferences.
	 */
	public void execute(DrawContext dc,boolean t) {
		// A missing preference counts as false, so the first toggle sets it to true.
		Preferences.setBoolean("scribble.animate",!Preferences.getBooleanOrDefault("scribble.animate",false));
	}

}
