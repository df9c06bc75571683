package de.telnetec.actions;

import C.DispatchAction;
import C.Port;

public class GiveHint extends DispatchAction
{
	/**
	 * Returns null, so no parameter values are offered.
	 */
	public static String[] legalParameters() { return null; }

	public void execute(Port p,boolean expert) {
	    // Does nothing when no hint is available.
	    if (dispatcher.getExerciseHost().hasHint()) {
	        dispatcher.getExerciseHost().giveHint();
	    }
	}
}
