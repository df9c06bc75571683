package app.geometry;

import app.ui.Construction;
import app.ui.DockableWrapper;
import app.ui.DrawContext;
import app.ui.PointerTool;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

/**
 * Docks an element in the view itself (dock mode 2): at the left edge, 10 pixels in, on the
 * 20-pixel row below the pointer. It stays there when the coordinate system changes.
 */
public class DefaultDocking extends PointerTool {

	private static DefaultDocking instance;

	public static DefaultDocking getInstance() {
		if (instance == null)
			instance = new DefaultDocking();
		return instance;
	}

	private DefaultDocking() {
	}

	/**
	 * Any drop succeeds. The row is the next multiple of 20 below y: y = 35 gives 40.
	 */
	public boolean handlePointer(AbstractDockablePG element, DockableWrapper wrapper, int x, int y,
			Vec position, Construction construction, DrawContext view) {
		element.setDockMode(2);
		element.dockElement = null;
		element.dockPosition.real1 = 10.0;
		element.dockPosition.real2 = ((y + 20) / 20) * 20;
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
