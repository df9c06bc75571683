package app.geometry;

/**
 * The window that hosts a view: the operations the application needs on it regardless of the
 * window toolkit.
 */
public interface FrameBase {

	public void setTitle(String title);

	public void setVisible(boolean visible);

	public void toFront();

	public void dispose();
}
