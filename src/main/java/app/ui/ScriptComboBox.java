package app.ui;

import java.awt.event.ItemListener;

import javax.swing.JComponent;

/**
 * A drop-down choice of the widget toolkit.
 */
public interface ScriptComboBox extends ComponentLike {

	public void add(String item);

	public void select(int index);

	public int getSelectedIndex();

	public void addItemListener(ItemListener listener);

	/**
	 * The tool tip shown over the box; a Swing box shows it, an AWT box has none.
	 */
	public default void setTooltip(String text) {
		if (this instanceof JComponent) {
			((JComponent) this).setToolTipText(text);
		}
	}
}
