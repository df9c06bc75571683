/*
 * Gives an exercise hint, but only when the exercise host reports that one is available.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

public class GiveHint extends DispatchAction
{
	public static String[] legalParameters() { return null; }

	public void execute(DrawContext p,boolean expert) {
	    if (dispatcher.getExerciseHost().hasHint()) {
	        dispatcher.getExerciseHost().giveHint();
	    }
	}
}
