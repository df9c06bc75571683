package app.ui;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The drawing of a dockable element (a text, a button, a page) in a view. It keeps the screen
 * point where the element sits: its dock position shown in the view and moved by its offset in
 * pixels, or, for an element docked in the view itself (dock mode 2), the pixel its dock position
 * holds, moved by the offset, unless the view placed it (PageList).
 */
public abstract class DockableWrapper extends DrawableElement {

	/** Where the element sits on the screen. */
	public Vector2D point = new Vector2D();

	/** Where the element's text starts on the screen; the point once refreshed. */
	public Vector2D labelPosition = new Vector2D();

	/** The view of the drawing; the same as construction. */
	public DrawContext view;

	/** The view of the drawing; the same as construction. */
	public DrawContext context;

	/** Whether the element may be dragged now; set when a drag begins. */
	public boolean draggable = true;

	private boolean placed;

	public DockableWrapper(PGElement element, DrawContext view) {
		super(element, view);
		this.view = view;
		this.context = view;
		if (element instanceof AbstractDockablePG) {
			((AbstractDockablePG) element).wrapper = this;
		}
	}

	/**
	 * The element as a dockable one, or null when it is none.
	 */
	public AbstractDockablePG getDockable() {
		return element instanceof AbstractDockablePG ? (AbstractDockablePG) element : null;
	}

	/**
	 * The place of the element in the view has changed: the next refresh places it anew.
	 */
	public void invalidate() {
		placed = false;
	}

	public void refresh() {
		AbstractDockablePG dockable = getDockable();
		if (dockable != null) {
			if (dockable.getDockMode() == 2) {
				if (!placed) {
					// In the view itself the dock position holds the pixel (x in real1, y in real2).
					point.setCoords(dockable.dockPosition.real1, dockable.dockPosition.real2);
					point.translate(dockable.dockOffset.getXCoord(), dockable.dockOffset.getYCoord());
				}
				visible = dockable.visible;
			} else {
				// docked at an element (dock mode 1), it sits where that element holds its dependents
				Vec at = dockable.getDockMode() == 1 && dockable.dockElement != null
						? dockable.dockElement.getBoundingPoint(dockable) : null;
				boolean shown = construction.transform.toScreen(at != null ? at : dockable.dockPosition, point);
				point.translate(dockable.dockOffset.getXCoord(), dockable.dockOffset.getYCoord());
				visible = dockable.visible && shown;
			}
		}
		labelPosition.copyFrom(point);
		placed = true;
	}
}
