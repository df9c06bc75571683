package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FilterModes$3 implements ActionListener {
    private final FilterModes owner;

    public FilterModes$3(FilterModes owner) {
        this.owner = owner;
    }

    /**
     * The apply listener runs first, then the dialog is hidden.
     */
    public void actionPerformed(ActionEvent actionevent) {
        FilterModes.getApplyListener(owner).actionPerformed(actionevent);
        FilterModes.getDialog(owner).setVisible(false);
    }

}
