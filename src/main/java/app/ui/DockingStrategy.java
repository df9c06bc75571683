package app.ui;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

/**
 * How a view places a dockable element (a text, a button) that is dropped or dragged in it. The
 * view tries its strategies in turn; the first one that docks the element becomes the element's
 * strategy and moves it while it is dragged further.
 */
public interface DockingStrategy {

	/**
	 * Whether this strategy gives the element up, so that the view looks for another one.
	 */
	public boolean rejects(AbstractDockablePG element);

	/**
	 * Docks the element at the pixel (x, y), whose place in the construction is position.
	 * Returns false when this strategy cannot dock it there.
	 */
	public boolean tryDock(AbstractDockablePG element, DockableWrapper wrapper, int x, int y,
			Vec position, Construction construction, DrawContext view);

	/**
	 * Moves an element that this strategy docks already to the pixel (x, y).
	 */
	public void dock(AbstractDockablePG element, DockableWrapper wrapper, int x, int y,
			Vec position, Construction construction, DrawContext view);

	/**
	 * The paint layer this strategy adds to a view, or null when it draws nothing.
	 */
	public PaintLayer createLayer(DrawContext view);
}
