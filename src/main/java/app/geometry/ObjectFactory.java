package app.geometry;

import app.ui.ListNode;

/**
 * Source of ListNode instances for a pool (app.ui.StrokeCache). Implementers name the method
 * create or getShape; each defaults to the other, so one of them must be overridden.
 */
public interface ObjectFactory {
	public default ListNode getShape() {
		return create();
	}

	public default ListNode create() {
		return getShape();
	}
}
