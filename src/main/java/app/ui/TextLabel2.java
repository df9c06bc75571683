package app.ui;

import java.awt.Label;

/**
 * A line of text in a panel or dialog, such as the message of a progress dialog or a step of an
 * exercise.
 */
public class TextLabel2 extends Label implements ComponentLike {

	public TextLabel2(String text) {
		super(text);
	}

	/**
	 * Shows the new text; the label is left alone when the text is the same.
	 */
	public void updateText(String text) {
		if (!text.equals(getText())) {
			setText(text);
		}
	}
}
