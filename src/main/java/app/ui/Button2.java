package app.ui;

import java.awt.event.ActionListener;

/**
 * A push button of the widget toolkit.
 */
public interface Button2 extends ComponentLike {

	public void addActionListener(ActionListener listener);

	public void setEnabled(boolean enabled);

	public void setLabel(String label);
}
