/*
 * OK listener: runs the owner's apply listener with the same event first, then hides the dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FilterOkAction implements ActionListener {
    private final FilterModes owner;

    public FilterOkAction(FilterModes owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionevent) {
        FilterModes.getApplyListener(owner).actionPerformed(actionevent);
        FilterModes.getDialog(owner).setVisible(false);
    }

}
