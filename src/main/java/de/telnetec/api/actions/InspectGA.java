package de.telnetec.api.actions;

import app.ui.AppContext;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.Inspector;

/**
 * Opens the inspector at the settings of the graph algorithm.
 */
public class InspectGA extends DispatchAction {

	/** The inspector's tab of the graph settings. */
	public static final int GRAPH_TAB = 7;

	public void execute(DrawContext port, boolean isShiftDown) {
		AppContext context = AppContext.getInstance();
		if (context != null)
			Inspector.show(context, GRAPH_TAB);
	}
}
