package app.ui;

import de.telnetec.ports.Dispatcher;

/**
 * Runs the "Tick" scripts of a construction again and again while its ticker is enabled.
 */
public class TickState {

	/**
	 * Ticks every this many milliseconds.
	 */
	public static final long INTERVAL = 50;

	public Dispatcher dispatcher;

	public final Ticker ticker = new Ticker();

	public void attach(Dispatcher d) {
		dispatcher = d;
	}

	/**
	 * The task on the dispatcher's queue that fires the Tick occasion.
	 */
	public class Ticker extends Task {

		private boolean enabled;

		public void setEnabled(boolean on) {
			boolean start = on && !enabled;
			enabled = on;
			if (start) {
				Dispatcher.taskQueue.schedule(this, INTERVAL);
			}
		}

		public void execute() {
			if (enabled && dispatcher != null) {
				dispatcher.getAssignments().fireOccasion(0);
			}
		}

		public void finish() {
		}

		public long getDelay() {
			return enabled ? INTERVAL : -1;
		}

		public Dispatcher getDispatcher() {
			return dispatcher;
		}
	}
}
