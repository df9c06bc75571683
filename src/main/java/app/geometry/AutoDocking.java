package app.geometry;

import app.ui.Construction;
import app.ui.DockableWrapper;
import app.ui.DrawContext;
import app.ui.PointerTool;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

/**
 * Docks an element in the view itself (dock mode 2) at the pixel where it is placed, for instance
 * a new element that the view puts at its top left corner.
 */
public class AutoDocking extends PointerTool {

	private static AutoDocking instance;

	public static AutoDocking getInstance() {
		if (instance == null)
			instance = new AutoDocking();
		return instance;
	}

	private AutoDocking() {
	}

	/**
	 * Any placement succeeds: the element stays at the pixel (x, y).
	 */
	public boolean handlePointer(AbstractDockablePG element, DockableWrapper wrapper, int x, int y,
			Vec position, Construction construction, DrawContext view) {
		element.setDockMode(2);
		element.dockElement = null;
		element.dockPosition.real1 = x;
		element.dockPosition.real2 = y;
		element.dockOffset.setCoords(0, 0);
		if (wrapper != null)
			wrapper.invalidate();
		return true;
	}

	public void onPointerEvent(AbstractDockablePG element, DockableWrapper wrapper, int x, int y,
			Vec position, Construction construction, DrawContext view) {
		handlePointer(element, wrapper, x, y, position, construction, view);
	}

	/**
	 * The drawing sits at the pixel of the dock position, moved by the offset.
	 */
	public void release(DockableWrapper wrapper) {
		AbstractDockablePG element = wrapper.getDockable();
		wrapper.point.setCoords(element.dockPosition.real1, element.dockPosition.real2);
		wrapper.point.add(element.dockOffset);
	}
}
