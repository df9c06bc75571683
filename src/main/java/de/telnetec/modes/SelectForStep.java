/*
 * On reset, posts a task that reads the exercise's current step and, only if it is an ElementHint,
 * selects the hint's elements in the kernel, registers this mode as a selection listener and
 * refreshes the view. Each later selection change is passed to the hint's update. onStart posts a
 * task that removes the listener. Both actions run as tasks on the shared queue, so they take
 * effect when the queue runs them, in posting order.
 */
package de.telnetec.modes;

import app.ui.ElementSet;
import app.ui.ExerciseStep2;
import app.ui.ResettableComponent;

import de.telnetec.api.SelectionListener;
import de.telnetec.geometry.exercises.ElementHint;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;

public class SelectForStep extends Move implements SelectionListener {

    private ElementHint hint;

    public void resetTool() {
        // queue a task that adds the hint's elements and listens to the selection
        Dispatcher.taskQueue.post(new ResettableComponent() {
            public void execute() {
                // The step chosen in the exercise editor is the one whose elements are selected.
                ExerciseStep2 step = dispatcher.getExercise().getCurrentStep();
                // A step of any other type leaves hint as it was and adds no listener.
                if (!(step instanceof ElementHint)) {
                    return;
                }
                hint = (ElementHint) step;
                ElementSet e = hint.getElements();
                System.out.println("elements = " + e.toTupleString());
                dispatcher.kernel.selectSet(e);
                dispatcher.kernel.addSelectionListener(SelectForStep.this);
                Dispatcher.viewRefresher.refresh(dispatcher);
            }
        });
    }

    public void onStart() {
        Dispatcher.taskQueue.post(new ResettableComponent() {
            public void execute() {
                dispatcher.kernel.removeSelectionListener(SelectForStep.this);
            }
        });
    }

    public void selectionChanged(Collection selected,
            Collection deselected,
            Collection all) {
        // The reset task assigns hint before it adds this listener, so hint is set by the time
        // this runs.
        hint.update(selected);
    }

    public void selectionReleased(Collection selected,
            Collection deselected,
            Collection all) {

    }
}
