/*
 * A Move mode that, on resetTool, posts a task that selects the dispatcher's function registry set
 * and registers this mode as a selection listener. onStart posts a task that removes the listener
 * again. Both run later on Dispatcher.taskQueue. While registered, selectionChanged passes the
 * selected collection on to the dispatcher, and selectionReleased does nothing.
 */
package de.telnetec.modes;

import app.ui.ElementSet;
import app.ui.ResettableComponent;

import de.telnetec.api.SelectionListener;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;

public class SelectForExercise extends Move implements SelectionListener {

	public void selectionReleased(Collection selected, Collection rows,
			Collection symbols) {

	}

	public void selectionChanged(Collection selected, Collection rows,
			Collection symbols) {
		System.out.println("selection = "+selected);
		dispatcher.setSelectionCollection(selected);

	}

	@Override
	public void resetTool() {
		Dispatcher.taskQueue.post(new ResettableComponent() {
			public void execute() {
				final ElementSet elements = dispatcher.getFunctionRegistry();
				System.out.println("elements = " + elements.toTupleString());
				dispatcher.kernel.selectSet(elements);

				dispatcher.kernel.addSelectionListener(SelectForExercise.this);

				Dispatcher.viewRefresher.refresh(dispatcher);
			}
		});
	}

	@Override
	public void onStart() {
		Dispatcher.taskQueue.post(new ResettableComponent() {
			public void execute() {
				dispatcher.kernel.removeSelectionListener(SelectForExercise.this);
			}
		});
	}
}
