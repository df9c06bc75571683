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
			if (isRunning()) {
				dispatcher.getAssignments().fireOccasion(0);
			}
		}

		/**
		 * Ticks while enabled and registered with the dispatcher (Dispatcher.tickRegistry); taking
		 * the state out of the registry stops it.
		 */
		private boolean isRunning() {
			if (!enabled || dispatcher == null || !dispatcher.tickRegistry.contains(TickState.this)) {
				enabled = false;
			}
			return enabled;
		}

		public void finish() {
		}

		public long getDelay() {
			return isRunning() ? INTERVAL : -1;
		}

		public Dispatcher getDispatcher() {
			return dispatcher;
		}
	}
}
