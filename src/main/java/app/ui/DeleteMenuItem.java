/*
 * A menu item that deletes one geometric element. When clicked, it posts a task that makes that
 * element the only selection and calls deleteSelected. It then asks the task queue to finish
 * through the dispatcher.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DeleteMenuItem extends MenuItem implements ActionListener {
    private Dispatcher dispatcher;
    public PGElement element;

    public DeleteMenuItem(PGElement e, Dispatcher dispatcher) {

        // The label comes from the localized menu key "deleteThis".
        super(Localizer.getMenu("deleteThis"));
        this.dispatcher = dispatcher;
        addActionListener(this);
        element = e;

    }

    public void actionPerformed(ActionEvent ae) {
        // The deletion runs inside a Task handed to Dispatcher.taskQueue, followed by the dispatcher.
        // actionPerformed itself changes nothing.
        Task task = new Task() {
            public void execute() {
                // Clearing first ensures that deleteSelected removes only this element and nothing
                // else that was selected.
                dispatcher.kernel.clearSelection();
                dispatcher.kernel.setSelected(element, true);
                dispatcher.deleteSelected();
            }

            public void finish() {
            }
        };
        Dispatcher.taskQueue.post(task);
        Dispatcher.taskQueue.finish(dispatcher);
    }

}
