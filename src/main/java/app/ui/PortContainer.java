package app.ui;

/**
 * A window that hosts a view together with its tool bars.
 */
public interface PortContainer {

	/**
	 * The view shown in the window.
	 */
	public DrawContext getPort();

	/**
	 * The tool bar of the given id, or null.
	 */
	public ComponentContainer findToolbar(String toolbarType);
}
