/*
 * Item listener that sets the owner's filter model filter to the combo's selected item; Swing
 * fires a deselect and a select event per change, so one change may set it twice.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class FilterComboListener implements ItemListener {
    private final JComboBox combo;
    private final FilterModes owner;

    public FilterComboListener(FilterModes owner, JComboBox combo) {
        this.owner = owner;
        this.combo = combo;
    }

    public void itemStateChanged(ItemEvent itemevent) {
        FilterModes.getFilterModel(owner).setFilter(combo.getSelectedItem());
    }

}
