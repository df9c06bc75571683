package app.ui;

/**
 * Takes a string entered in the script editor, such as the label of a script.
 */
public interface StringCallback {

	public void handle(String s);
}
