package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.Script;

/**
 * The Copy Tool entry of a tool button made from a construction: puts the construction of the
 * tool on the system clipboard, as Copy puts a selection there, so that Paste inserts it. The
 * argument names the tool as DeleteToolFromToolbar's does.
 */
public class CopyTool extends DispatchAction {

	/**
	 * The macro text of the tool, as one line (Dispatcher.normalizeName).
	 */
	private String scriptName;

	public Class getArgumentType() {
		return String.class;
	}

	public void setArgument(Object argument) {
		scriptName = (String) argument;
	}

	public void execute(DrawContext port, boolean isShiftDown) {
		Script script = dispatcher.getAssignments().findCustomScript(scriptName);
		if (script == null) {
			return;
		}
		Copy.toClipboard(script.getSource());
	}
}
