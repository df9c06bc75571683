/*
 * Interaction handler around a slider control bound to a shared double value; the mode controller
 * uses it for the move mode's speed. The slider is the event target and both mouse listeners, and
 * its appearance and scale are fixed at construction. Like the mode buttons, it offers no readable
 * or runnable script attributes: the attribute list is the shared empty vector, runWith and
 * evaluateWith always throw, and the listener methods do nothing.
 */
package app.ui;

import de.telnetec.geometry.StringPGPair;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Interaction handler wrapping a control bound to an ObservableDouble
 * 
 */
public class PointToolButton implements InteractionHandler{

	private SliderControl button;
	private final ModeController owner;

	public PointToolButton(ModeController owner, ObservableDouble speed){
		this.owner = owner;
		button=new SliderControl(speed);
		button.setAppearance(102, 10, Color.red);
		button.setScale(2.0);
	}
	public ComponentLike getEventTarget() {
		return button;
	}

	public MouseListener getMouseListener() {
		return button;
	}

	public MouseMotionListener getMouseMotionListener() {
		return button;
	}
	public Vector getAttributeList() {
		return ModeController.getEmptyList();
	}

	public void setAttribute(StringPGPair p, StringPGPair styleValue) {
		AttributeSupport.setAttribute(this,p,styleValue);
	}
	public void putAttribute(String name, String value) {
		AttributeSupport.putAttribute(this,name,value);
	}
	public void runWith(Undoable attribute, Value value) throws CinderellaException, UnsupportedAttributeException {
		// Empty switch: every attribute falls through to the throw.
		switch (attribute.getBottom()) {
		default:
		}

		throw new UnsupportedAttributeException(this, attribute, value);
	}
	public Object evaluateWith(Undoable attribute, AttributeContext cont) throws UnsupportedAttributeException {
		// Empty switch: no attribute can be read, so each read throws.
		switch (attribute.getBottom()) {
		}

		throw new UnsupportedAttributeException(this, attribute, null);
	}
	public void removeListener(Listener f) {}
	public void addListener(Listener f) {}
	public ScriptableElement[] getChildren() {
		return ScriptableElement.EMPTY;
	}
}
