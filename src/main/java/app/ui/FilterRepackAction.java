/*
 * Action listener that refits the FilterModes dialog to its table and buttons and then repaints
 * it, reaching the dialog through the owner's static accessor.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FilterRepackAction implements ActionListener {
    private final FilterModes owner;

    public FilterRepackAction(FilterModes owner) {
        this.owner = owner;
    }

    /**
     * Re-packs the dialog to its contents' size, then repaints.
     */
    public void actionPerformed(ActionEvent actionevent) {
        FilterModes.getDialog(owner).pack();
        FilterModes.getDialog(owner).repaint();
    }

}
