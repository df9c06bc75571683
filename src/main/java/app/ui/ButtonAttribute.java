package app.ui;

/**
 * An action attribute shown as a button; the same as SelectionAttribute.
 */
public class ButtonAttribute extends SelectionAttribute {

	public ButtonAttribute(int left, int top, int right, int bottom, String textKey, String imageName) {
		super(left, top, right, bottom, textKey, imageName);
	}
}
