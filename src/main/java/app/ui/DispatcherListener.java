package app.ui;

import de.telnetec.ports.Dispatcher;

/**
 * Callback interface that receives the Dispatcher it is notified about.
 */
public interface DispatcherListener {
	/**
	 * Notifies this listener about the given dispatcher.
	 * @param dispatcher the dispatcher
	 */
	public void dispatcherChanged(Dispatcher dispatcher);
}
