/*
 * Turns a picked element into a button. Each drag event picks under the cursor, copies the pick
 * into the kernel selection, and tries LogicButton on it. When LogicButton accepts the selection,
 * the first selected element is hidden and a new button element is added and selected. The button
 * takes over that element's docking settings, and one history entry is recorded.
 */
package de.telnetec.modes;

import app.ui.Command;
import app.ui.Action;
import app.ui.AbstractMode;
import app.ui.ElementSet;
import app.ui.DrawContext;
import app.ui.PointConstructor;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/**
   Implements a mode for turning a selected element
   into a button.
*/

public class DefineButton extends AbstractMode {

    public PointConstructor selection;

    /**
       Restarts the tool.
    */

    public void resetTool() {
	super.resetTool();
	dispatcher.kernel.clearSelection();
	Dispatcher.viewRefresher.refresh(dispatcher);
    }


    //---------------- Implementation ------------------------

    public void mouseDragged(MouseEvent e, Vec v, DrawContext currentHandler) {
	// Runs on every drag event, so a button is created as soon as a pick gives a selection that
	// LogicButton accepts.
	selection = dispatcher.selectionManager;
	currentHandler.pick(selection,
			 e.getX(), e.getY());
	dispatcher.kernel.selectFromSet(selection);
	createButton(currentHandler); 

    }


    /**
       Applies the current button definition to the user's selection.
    */

    public void createButton(DrawContext currentHandler) {
	ElementSet selectedSet = dispatcher.kernel.getSelectedElements();
	LogicButton dL = new LogicButton(); 
	if (dL.acceptInput(selectedSet)) {
	    // If the first selected element is not an AbstractDockablePG, this cast throws
	    // ClassCastException.
	    AbstractDockablePG first = (AbstractDockablePG) selectedSet.first(); //take the first element
	    first.appearance.setVisibility(0);

	    dispatcher.kernel.clearSelection();
	    dL.applyInput(selectedSet);

	    dL.compute();
	    
	    AbstractDockablePG button = (AbstractDockablePG) dispatcher.addElement(dL.getOutput()[0]);
	    dispatcher.kernel.setSelected(button, true);

	    // Docking mode, position, element, offset and parameter are all taken from the hidden
	    // element; position and offset are filled through assign, while dockElement and
	    // dockParameter are set directly.
	    button.setDockMode(first.getDockMode());
	    button.dockPosition.assign(first.dockPosition);
	    button.dockElement = first.dockElement;
	    button.dockOffset.assign(first.dockOffset);
	    button.dockParameter = first.dockParameter;
	    
	    dL.evaluate();
	    dL.refresh();
	    dL.finish();
	    dL.setConstruction(dispatcher.kernel.getGeometry());
	    dispatcher.history.record((Command) null);
	    Dispatcher.viewRefresher.refresh(dispatcher);	    
	} else {
	    Dispatcher.viewRefresher.refresh(dispatcher); 
	} 
    }
}
