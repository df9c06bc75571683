/*
 * Table model listener that re-packs and repaints the owner's dialog on every table change, so its
 * size follows the table.
 */
package app.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FilterTableListener implements TableModelListener {
    private final FilterModes owner;

    public FilterTableListener(FilterModes owner) {
        this.owner = owner;
    }

    public void tableChanged(TableModelEvent e) {
        FilterModes.getDialog(owner).pack();
        FilterModes.getDialog(owner).repaint();
    }

}
