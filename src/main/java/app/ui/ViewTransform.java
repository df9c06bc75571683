package app.ui;

import de.telnetec.math.Vec;

/**
 * A map given by a script, through which a view draws an object: toView takes a point of the
 * geometry to the plane position it is drawn at, fromView goes back from a drawn position (for
 * dragging) and returns the values to assign, or null.
 */
public interface ViewTransform {

	public Vector2D toView(Vec v);

	public ComplexList fromView(Vec v, Vector2D position);

	/** Called before a new round of toView calls. */
	public void reset();

	/** Called after the values the map depends on have changed. */
	public void refresh();
}
