package de.telnetec.actions;

import app.ui.AttributeKeys;
import app.ui.CinderellaException;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

/**
 * Toggle the rendering attribute of the dispatcher.
 * 
 *
 */
public class ToggleRender extends DispatchAction {
	
	/**
	 * This action sets the new value for the rendering.
	 */
	public void execute(DrawContext dc,boolean t) {
		try {
			// Reads the current visibility and sets a Value that returns its negation. Attribute
			// exceptions are ignored, which leaves visibility unchanged.
			final Boolean visible= ((Boolean) dispatcher.actionHandler.
					getAttribute(AttributeKeys.VISIBILITY_ATTR,null));			
			dispatcher.actionHandler.setAttribute(AttributeKeys.VISIBILITY_ATTR,
					new Value() {
				
				// visible is captured once, so the new value stays fixed at the inverse of the
				// value read.
				public boolean asBoolean() {
					return !visible;
				}
			});
		} catch (UnsupportedAttributeException cle) { 
			// ignored
			
		} catch (CinderellaException cle) { 
			// ignored
		}
	}
}
