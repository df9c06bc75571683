package app.ui;

/**
 * Wraps any text container
 */
public interface TextHolder extends ComponentLike, Binding {
	/**
	 * Lets callers read the text and switch user editing on or off.
	 */
	String getText();
	void setEditable(boolean bool);
}
