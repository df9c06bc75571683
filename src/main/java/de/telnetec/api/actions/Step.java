package de.telnetec.api.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.GraphAlgorithm;

/**
 * Lets the graph algorithm go on by one step.
 */
public class Step extends DispatchAction {

	public void execute(DrawContext port, boolean isShiftDown) {
		GraphAlgorithm algorithm = ActionTarget.choose(dispatcher).getSelectedObjectValue();
		if (algorithm != null)
			algorithm.step();
	}
}
