package de.telnetec.api.actions;

import de.telnetec.ports.Dispatcher;

/**
 * The document the graph actions act on while a graph algorithm runs in it, for actions used
 * outside that document's own tools (a menu, a script of another document).
 */
public class ActionTarget {

	private static Dispatcher current;

	public static synchronized void setDispatcher(Dispatcher dispatcher) {
		current = dispatcher;
	}

	public static synchronized Dispatcher getDispatcher() {
		return current;
	}

	/**
	 * The given document when it runs a graph algorithm, otherwise the one set last.
	 */
	public static Dispatcher choose(Dispatcher own) {
		if (own != null && own.getSelectedObjectValue() != null)
			return own;
		Dispatcher target = getDispatcher();
		return target != null ? target : own;
	}
}
