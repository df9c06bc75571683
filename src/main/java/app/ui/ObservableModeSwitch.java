package app.ui;

import de.telnetec.ports.Dispatcher;

/**
 * The observable current mode of a dispatcher; menus and tool bars watch it to show which mode
 * is active.
 */
public class ObservableModeSwitch extends ObservableValue {

	private final Dispatcher dispatcher;

	public ObservableModeSwitch(String name, boolean alwaysNotify, Dispatcher dispatcher) {
		super(name, alwaysNotify);
		this.dispatcher = dispatcher;
	}

	/**
	 * The dispatcher whose mode this is.
	 */
	public Dispatcher getDispatcher() {
		return dispatcher;
	}
}
