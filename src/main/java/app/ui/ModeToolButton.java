/*
 * Interaction handler that wraps one radio button bound to a shared integer state together with
 * the index it stands for. That button is the event target, the mouse listener and the motion
 * listener. It offers no readable or runnable script attributes: the attribute list is the shared
 * empty vector, runWith and evaluateWith always throw UnsupportedAttributeException, and adding or
 * removing listeners does nothing. Attribute setting goes to the shared AttributeSupport helper.
 */
package app.ui;

import de.telnetec.geometry.StringPGPair;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * 
 * Mode Tool button to switch between modes
 *
 */
public class ModeToolButton implements InteractionHandler{

	private RadioButton button;
	private final ModeController owner;
    public ModeToolButton(ModeController owner, ObservableInt state,int i){
		this.owner = owner;
    	button=new RadioButton(state,i);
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
	/**
	 * Empty switch: every attribute falls through to the throw.
	 */
	public void runWith(Undoable attribute, Value value) throws CinderellaException, UnsupportedAttributeException {
		switch (attribute.getBottom()) {
		default:
		}

		throw new UnsupportedAttributeException(this, attribute, value);
	}
	public Object evaluateWith(Undoable attribute, AttributeContext cont) throws UnsupportedAttributeException {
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
