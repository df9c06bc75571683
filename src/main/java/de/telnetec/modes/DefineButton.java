package de.telnetec.modes;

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
	editor.selectionModel.clearSelection();
	Dispatcher.main.update(editor);
    }


    //---------------- Implementation ------------------------

    public void mouseDragged(MouseEvent e, Vec v, DrawContext currentHandler) {
	// Runs on every drag event, so a button is attempted repeatedly while dragging.
	selection = editor.picked;
	currentHandler.pick(selection,
			 e.getX(), e.getY());
	editor.selectionModel.selectPicked(selection);
	createButton(currentHandler); 

    }


    /**
       Applies the current button definition to the user's selection.
    */

    public void createButton(DrawContext currentHandler) {
	ElementSet selectedSet = editor.selectionModel.current.getElements();
	LogicButton dL = new LogicButton(); 
	// The first selected element is hidden, and the button takes over its location, bounds, dock
	// point, offset and caption.
	if (dL.acceptInput(selectedSet)) {
	    AbstractDockablePG first = (AbstractDockablePG) selectedSet.first(); //take the first element
	    first.appearance.setVisibility(0);

	    editor.selectionModel.clearSelection();
	    dL.applyInput(selectedSet);

	    dL.compute();
	    
	    // The output is added before the layout is copied, so the copy goes onto the added
	    // element.
	    AbstractDockablePG button = (AbstractDockablePG) editor.addElement(dL.getOutput()[0]);
	    editor.selectionModel.setSelected(button, true);

	    button.setLocation(first.getLocation());
	    button.bounds.copyFrom(first.bounds);
	    button.dockPoint = first.dockPoint;
	    button.offset.assign(first.offset);
	    button.caption = first.caption;
	    
	    dL.evaluate();
	    dL.refresh();
	    dL.finish();
	    dL.setConstruction(editor.selectionModel.getConstruction());
	    editor.history.record((Command) null);
	    Dispatcher.main.update(editor);	    
	} else {
	    Dispatcher.main.update(editor); 
	} 
    }
}
