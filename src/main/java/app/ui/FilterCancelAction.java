/*
 * Listener on the Cancel button of the FilterModes dialog; hiding does not reset the model, so the
 * checks stay but are never handed on.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FilterCancelAction implements ActionListener {
    private final FilterModes owner;

    public FilterCancelAction(FilterModes owner) {
        this.owner = owner;
    }

    /**
     * Hides the dialog without calling the apply listener.
     */
    public void actionPerformed(ActionEvent actionevent) {
        FilterModes.getDialog(owner).setVisible(false);
    }

}
