package app.geometry;

import app.ui.Construction;
import app.ui.DockableWrapper;
import app.ui.DrawContext;
import app.ui.PointerTool;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

/**
 * Docks an element at a place of the construction (dock mode 0): it sits where it was dropped and
 * moves with the view's coordinate system.
 */
public class PlaneDocking extends PointerTool {

	private static PlaneDocking instance;

	public static PlaneDocking getInstance() {
		if (instance == null)
			instance = new PlaneDocking();
		return instance;
	}

	private PlaneDocking() {
	}

	/**
	 * Any drop succeeds: the element is docked at the construction point under the pointer.
	 */
	public boolean handlePointer(AbstractDockablePG element, DockableWrapper wrapper, int x, int y,
			Vec position, Construction construction, DrawContext view) {
		element.setDockMode(0);
		element.dockElement = null;
		element.dockPosition.assign(position);
		element.dockOffset.setCoords(0, 0);
		if (wrapper != null)
			wrapper.invalidate();
		return true;
	}

	/**
	 * Dragging moves the dock position along with the pointer.
	 */
	public void onPointerEvent(AbstractDockablePG element, DockableWrapper wrapper, int x, int y,
			Vec position, Construction construction, DrawContext view) {
		handlePointer(element, wrapper, x, y, position, construction, view);
	}

	/**
	 * The drawing sits at the screen point of the dock position, moved by the offset.
	 */
	public void release(DockableWrapper wrapper) {
		AbstractDockablePG element = wrapper.getDockable();
		wrapper.view.transform.apply(element.dockPosition, wrapper.point);
		wrapper.point.add(element.dockOffset);
	}
}
