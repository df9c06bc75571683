package app.ui;

import java.awt.Point;

/**
 * Something shown as an overlay on a view (for instance a data structure of a graph algorithm).
 * The view asks it for its view (a widget that also takes the mouse) and places that at
 * getLocation, measured from the corner getAnchor names: 0 top left, 1 bottom left, 2 top right,
 * 3 bottom right.
 */
public interface OverlayControl {

	public Point getLocation();

	public int getAnchor();

	public InteractionHandler createView();
}
