package app.ui;

/**
 * Receives the text a script list writes: output lines, error lines and status messages.
 */
public interface MessageSink {

	public void showWarning(String message);

	public void showError(String message);

	public void showInfo(String message);
}
