package app.ui;

import java.awt.Color;
import java.awt.event.KeyListener;
import java.awt.event.TextListener;

/**
 * A multi-line text area of the widget toolkit.
 */
public interface FormulaEditor extends ComponentLike, Binding {

	public String getText();

	public void setText(String text);

	public void setEditable(boolean editable);

	public int getCaretPosition();

	/**
	 * Appends the text at the end of the area (the console writes its lines this way).
	 */
	public void setStatus(String text);

	public void addTextListener(TextListener listener);

	public void addKeyListener(KeyListener listener);

	public void setForeground(Color color);
}
