package app.ui;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A small interactive surface laid over a view (a control button, a matrix display...). The view
 * places its component, paints it above the construction and hands it the mouse events that fall
 * on it; its attributes can be read and set like those of any scriptable element.
 */
public interface InteractionHandler extends ScriptableElement {

	/**
	 * The component that is placed over the view and painted there.
	 */
	public ComponentLike getEventTarget();

	/**
	 * The same as getEventTarget: the views place and paint it so.
	 */
	public default ComponentLike getComponent() {
		return getEventTarget();
	}

	/**
	 * Receives the presses and releases that fall on the component.
	 */
	public MouseListener getMouseListener();

	/**
	 * Receives the drags that started on the component.
	 */
	public MouseMotionListener getMouseMotionListener();
}
