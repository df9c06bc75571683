package app.ui;

import de.telnetec.ports.Dispatcher;

/**
 * The kernel's task queue as seen from the event thread: a change made there (a text entered in
 * a dialog) first lets the tasks posted to the kernel before it run.
 */
public final class Dispatcher2 {

	private Dispatcher2() {
	}

	/**
	 * Waits until the tasks posted to the kernel so far have run.
	 */
	public static void update() {
		Dispatcher.taskQueue.finish(null);
	}
}
