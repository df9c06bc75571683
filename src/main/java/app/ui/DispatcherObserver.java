/*
 * On any Observable notification, posts a task to the shared dispatcher task queue that clears the
 * kernel selection and refreshes the view. It then has the queue finish its work for this
 * dispatcher.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.Observable;
import java.util.Observer;

// observes java.util.Observable

public class DispatcherObserver implements Observer {
	public Dispatcher dispatcher;

	public DispatcherObserver(Dispatcher internal) {
		this.dispatcher = internal;
	}

	@Override
	public void update(Observable o, Object oo) {
		ResettableComponent r = new ResettableComponent() {

			@Override
			public void execute() {
				dispatcher.kernel.select((PGElement) null);
				Dispatcher.viewRefresher.refresh(dispatcher);
			}
		};
		Dispatcher.taskQueue.post(r);
		Dispatcher.taskQueue.finish(dispatcher);
	}
}
