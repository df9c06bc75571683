package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FilterModes$9 implements ActionListener {
    private final FilterModes owner;

    public FilterModes$9(FilterModes owner) {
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
