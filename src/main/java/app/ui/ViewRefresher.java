package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.EventQueue;
import java.util.LinkedHashSet;

/**
 * Brings the views up to date after the construction or a view has changed. Requests are
 * collected and handled together on the event thread, so many changes in a row cause one
 * refresh.
 */
public class ViewRefresher {

	private final LinkedHashSet pendingDispatchers = new LinkedHashSet();
	private final LinkedHashSet pendingPorts = new LinkedHashSet();
	private boolean scheduled;

	private final Runnable runner = new Runnable() {
		public void run() {
			flush();
		}
	};

	/**
	 * All views of the dispatcher will be refreshed.
	 */
	public void refresh(Dispatcher dispatcher) {
		if (dispatcher == null)
			return;
		synchronized (this) {
			pendingDispatchers.add(dispatcher);
		}
		schedule();
	}

	/**
	 * The same as refresh, as the tools name it.
	 */
	public void dispatchName(Dispatcher dispatcher) {
		refresh(dispatcher);
	}

	/** The same as refresh. */
	public void repaint(Dispatcher dispatcher) {
		refresh(dispatcher);
	}

	/** The same as refresh. */
	public void update(Dispatcher dispatcher) {
		refresh(dispatcher);
	}

	/**
	 * The given view will be refreshed, for instance after its coordinate system changed.
	 */
	public void notifyPort(DrawContext port) {
		if (port == null)
			return;
		synchronized (this) {
			pendingPorts.add(port);
		}
		schedule();
	}

	/**
	 * The same as notifyPort, as the zoom animation names it.
	 */
	public void schedule(DrawContext port) {
		notifyPort(port);
	}

	private void schedule() {
		synchronized (this) {
			if (scheduled)
				return;
			scheduled = true;
		}
		EventQueue.invokeLater(runner);
	}

	/**
	 * Refreshes everything requested so far.
	 */
	public void flush() {
		Object[] dispatchers;
		Object[] ports;
		synchronized (this) {
			dispatchers = pendingDispatchers.toArray();
			ports = pendingPorts.toArray();
			pendingDispatchers.clear();
			pendingPorts.clear();
			scheduled = false;
		}
		for (int i = 0; i < dispatchers.length; i++) {
			// a redraw the scripts asked for (Dispatcher.finishScript) runs the Draw scripts first
			((Dispatcher) dispatchers[i]).flushPending();
			ViewSet views = ((Dispatcher) dispatchers[i]).ports;
			if (views == null)
				continue;
			for (int k = 0; k < views.size(); k++)
				views.getView(k).refreshView();
		}
		for (int i = 0; i < ports.length; i++)
			((DrawContext) ports[i]).refreshView();
	}
}
