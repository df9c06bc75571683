/*
 * Combo box that reports selection changes to registered callbacks, passing a value provider whose
 * asString returns the selected item as a String. setValue selects with updating set so those
 * callbacks are not fired. With translate true, each item's label is shown through Localizer while
 * the item itself stays unchanged.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class ValueComboBox extends JComboBox implements ScriptComboBox {

    private Vector listeners;
    private Value valueProvider;
    private boolean updating;

    public ValueComboBox(boolean translate) {
        // listeners holds Callback objects; the Vector starts with room for two.
        listeners = new Vector(2);
        valueProvider = new Value() {
            private final ValueComboBox owner;

            public String asString() {
                // Reads the selection when called, so callbacks see the item current at that
                // moment; the cast needs String items, which add supplies.
                return (String) owner.getSelectedItem();
            }

            {
                owner = ValueComboBox.this;
            }
        };
        updating = false;
        if (translate) {
            // show the items translated
            setRenderer(new DefaultListCellRenderer() {
                private final ValueComboBox owner;

                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    label.setText(Localizer.lookup(label.getText()));
                    return label;
                }

                {
                    owner = ValueComboBox.this;
                }
            });
        }
        addItemListener(new ItemListener() {
            private final ValueComboBox owner;

            public void itemStateChanged(ItemEvent itemevent) {
                // Events during setValue are ignored; otherwise every callback runs for each item
                // event, and Swing sends a deselect and a select event per change, so callbacks
                // may run twice.
                if (ValueComboBox.isUpdating(owner)) {
                    return;
                }
                for (int i = 0; i < ValueComboBox.getListeners(owner).size(); i++) {
                    ((Callback) ValueComboBox.getListeners(owner).elementAt(i)).invoke(ValueComboBox.getValueProvider(owner), false, null);
                }

            }

            {
                owner = ValueComboBox.this;
            }
        });
    }

    public void add(String s) {
        super.addItem(s);
    }

    public void select(int i) {
        super.setSelectedIndex(i);
    }

    public void addListener(Callback callback) {
        listeners.add(callback);
    }

    public void setValue(Object item) {
        updating = true;
        // A null item leaves the selection unchanged.
        if (item != null) {
            super.setSelectedItem(item);
        }
        updating = false;
    }

    /**
     * Static accessors let the anonymous listeners reach the private fields.
     */
    public static boolean isUpdating(ValueComboBox cj) {
        return cj.updating;
    }

    public static Vector getListeners(ValueComboBox cj) {
        return cj.listeners;
    }

    public static Value getValueProvider(ValueComboBox cj) {
        return cj.valueProvider;
    }

}
