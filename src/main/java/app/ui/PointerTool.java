package app.ui;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

/**
 * Abstract mode for the Cinderella UI.
 */
public abstract class PointerTool implements DockingStrategy {
		
	/**
	 * Handles a pointer event.
	 */
	public abstract boolean handlePointer(AbstractDockablePG pgpart, DockableWrapper wrapper, int eventType, int modifiers,
			Vec mouse, Construction c, DrawContext g);

	/**
	 * Called when the pointer enters a part; empty unless overridden.
	 */
	public void onEnter(AbstractDockablePG pgpart) {
	}
	
	public abstract void release(DockableWrapper wrapper);
	
	/**
	 * Accepts every part unless a subclass narrows it.
	 */
	public boolean accepts(AbstractDockablePG pgpart) {
		return true;
	}

	/**
	 * Returns the paint layer of this tool, or null if it has none.
	 */
	public PaintLayer createLayer(DrawContext g) {
		// No paint layer by default; tools that draw feedback override this.
		return null;
	}
	
	/**
	 * Called for pointer events; does nothing by default.
	 */
	public void onPointerEvent(AbstractDockablePG pgpart, DockableWrapper wrapper, int eventType, int modifiers, Vec mouse, Construction c, DrawContext g) {}

	/** Docking: a part this tool does not accept is docked anew by the view. */
	public boolean rejects(AbstractDockablePG pgpart) {
		return !accepts(pgpart);
	}

	/** Docking: the pointer event that docks the part, as handlePointer. */
	public boolean tryDock(AbstractDockablePG pgpart, DockableWrapper wrapper, int x, int y, Vec mouse,
			Construction c, DrawContext g) {
		return handlePointer(pgpart, wrapper, x, y, mouse, c, g);
	}

	/** Docking: a further pointer event on a part docked already, as onPointerEvent. */
	public void dock(AbstractDockablePG pgpart, DockableWrapper wrapper, int x, int y, Vec mouse,
			Construction c, DrawContext g) {
		onPointerEvent(pgpart, wrapper, x, y, mouse, c, g);
	}
	

}
