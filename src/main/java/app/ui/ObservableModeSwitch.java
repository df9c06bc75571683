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
	 * When another tool becomes the current mode, the tool left drops its unfinished work
	 * (onStart) and the new one is set up afresh, ready for the mouse (resetTool), before the
	 * observers (the Inspector among them) are told of it.
	 */
	public void setValue(Object o) {
		Object old = value;
		if (o != old) {
			if (old instanceof AbstractMode)
				((AbstractMode) old).onStart();
			if (o instanceof AbstractMode)
				((AbstractMode) o).resetTool();
		}
		super.setValue(o);
	}

	/**
	 * The dispatcher whose mode this is.
	 */
	public Dispatcher getDispatcher() {
		return dispatcher;
	}
}
