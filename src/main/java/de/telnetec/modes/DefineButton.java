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
	Dispatcher.main.update(dispatcher);
    }


    //---------------- Implementation ------------------------

    public void mouseDragged(MouseEvent e, Vec v, DrawContext currentHandler) {
	// Runs on every drag event, so a button is attempted repeatedly while dragging.
	selection = dispatcher.picked;
	currentHandler.pick(selection,
			 e.getX(), e.getY());
	dispatcher.kernel.selectPicked(selection);
	createButton(currentHandler); 

    }


    /**
       Applies the current button definition to the user's selection.
    */

    public void createButton(DrawContext currentHandler) {
	ElementSet selectedSet = dispatcher.kernel.current.getElements();
	LogicButton dL = new LogicButton(); 
	// The first selected element is hidden, and the button takes over its location, bounds, dock
	// point, offset and caption.
	if (dL.acceptInput(selectedSet)) {
	    AbstractDockablePG first = (AbstractDockablePG) selectedSet.first(); //take the first element
	    first.appearance.setVisibility(0);

	    dispatcher.kernel.clearSelection();
	    dL.applyInput(selectedSet);

	    dL.compute();
	    
	    // The output is added before the layout is copied, so the copy goes onto the added
	    // element.
	    AbstractDockablePG button = (AbstractDockablePG) dispatcher.addElement(dL.getOutput()[0]);
	    dispatcher.kernel.setSelected(button, true);

	    button.setLocation(first.getLocation());
	    button.bounds.copyFrom(first.bounds);
	    button.dockPoint = first.dockPoint;
	    button.offset.assign(first.offset);
	    button.caption = first.caption;
	    
	    dL.evaluate();
	    dL.refresh();
	    dL.finish();
	    dL.setConstruction(dispatcher.kernel.getConstruction());
	    dispatcher.history.record((Command) null);
	    Dispatcher.main.update(dispatcher);	    
	} else {
	    Dispatcher.main.update(dispatcher); 
	} 
    }
}
