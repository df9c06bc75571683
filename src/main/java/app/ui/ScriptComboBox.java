package app.ui;

import java.awt.event.ItemListener;

/**
 * A drop-down choice of the widget toolkit.
 */
public interface ScriptComboBox extends ComponentLike {

	public void add(String item);

	public void select(int index);

	public int getSelectedIndex();

	public void addItemListener(ItemListener listener);
}
