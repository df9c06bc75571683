package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Moves free elements of a construction for the animations. While the user drags an element,
 * moves of other elements wait on the stack; the move tool flushes them after each step of the
 * drag, so the drag and the animations do not take turns in one trace.
 */
public class ElementMover {

	private final Dispatcher dispatcher;

	/** The element the user drags, or null. */
	public PGElement movingElement;

	/** The waiting moves: pairs of the element and (a copy of) its new place. */
	public final Vector stack = new Vector();

	/** Whether the last move done was accepted: the element could be moved and was followed. */
	public boolean lastMoveValid = true;

	public ElementMover(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * Moves the element to the place, or keeps the move on the stack while another element is
	 * being dragged.
	 */
	public void moveTo(PGElement element, Vec place) {
		if (movingElement != null && element != movingElement) {
			stack.addElement(new Object[] { element, new Vec(place) });
			return;
		}
		move(element, place);
	}

	/**
	 * Does the waiting moves in the order they came.
	 */
	public void flush() {
		while (!stack.isEmpty()) {
			Object[] m = (Object[]) stack.remove(0);
			move((PGElement) m[0], (Vec) m[1]);
		}
	}

	private void move(PGElement element, Vec place) {
		if (!(element.algorithm instanceof ElementHandler) || element.appearance.getPinned()) {
			lastMoveValid = false;
			return;
		}
		dispatcher.kernel.moveElement(element, place);
		lastMoveValid = !dispatcher.kernel.lost;
	}
}
