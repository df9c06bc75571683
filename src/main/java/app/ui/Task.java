/*
 * Abstract unit of work whose next field links tasks into a chain; subclasses may override the
 * delay and dispatcher defaults.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

public abstract class Task {
	public long timestamp;
	public Task next;

	public abstract void execute();

	public abstract void finish();

	/**
	 * Defaults: delay -1, no dispatcher.
	 */
	public long getDelay() {
		return -1;
	}

	public Dispatcher getDispatcher() {
		return null;
	}

}
