package app.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FilterModes$1 implements TableModelListener {
    private final FilterModes owner;

    public FilterModes$1(FilterModes owner) {
        this.owner = owner;
    }

    /**
     * Any table change re-packs the dialog so its size follows the rows, then repaints it.
     */
    public void tableChanged(TableModelEvent e) {
        FilterModes.getDialog(owner).pack();
        FilterModes.getDialog(owner).repaint();
    }

}
