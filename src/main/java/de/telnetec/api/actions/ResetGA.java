package de.telnetec.api.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.GraphAlgorithm;

/**
 * Starts the graph algorithm anew from the beginning.
 */
public class ResetGA extends DispatchAction {

	public void execute(DrawContext port, boolean isShiftDown) {
		GraphAlgorithm algorithm = ActionTarget.choose(dispatcher).getSelectedObjectValue();
		if (algorithm != null)
			algorithm.update();
	}
}
