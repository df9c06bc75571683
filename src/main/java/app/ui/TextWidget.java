/*
 * Implementations are at once a ComponentLike and a Binding, so a single text field can be placed
 * in a layout and also used wherever a Binding is expected.
 */
package app.ui;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

/**
 * Text-field operations, focus, key and action listeners on a component that is also an Binding.
 */
public interface TextWidget extends ComponentLike, Binding {

	public abstract void addActionListener(ActionListener listener);

	public abstract void setEditable(boolean val);

	public abstract void selectAll();

	public abstract String getText();

	public abstract void setText(String text);

	public abstract void addKeyListener(KeyListener listener);

	public abstract void setForeground(Color c);

	public abstract int getCaretPosition();

	public abstract void setCaretPosition(int val);

	/**
	 * Enabling here is declared separately from editability, which setEditable controls.
	 */
	public abstract void setEnabled(boolean val);

	public abstract void addFocusListener(FocusListener listener);

}
