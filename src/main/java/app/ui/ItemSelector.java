/*
 * Component-like contract for a list of string items with index-based selection and item
 * listeners.
 */
package app.ui;

import java.awt.event.ItemListener;

public interface ItemSelector extends ComponentLike {
    void add(String label);
    void addItemListener(ItemListener listener);
    int[] getSelectedIndexes();
    void select(int index);}
