/*
 * Composes two transformations that are picked one after the other. The first press that hits
 * exactly one transform that is also a TransformMode stores it as firstElement. The next such
 * press stores secondElement and calls composeElements, which hands both to TrCompose and adds the
 * result. Presses that hit anything else leave the state unchanged. The status shows message 1
 * while the tool waits for the second transform and message 0 otherwise.
 */
package de.telnetec.modes;

import app.ui.Command;
import app.ui.Action;
import app.ui.AbstractMode;
import app.ui.ElementSet;
import app.ui.Localizer;
import app.ui.DrawContext;
import app.ui.PointConstructor;
import app.ui.TransformMode;
import de.telnetec.geometry.PGTG;

import de.telnetec.algorithms.TrCompose;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/**
   This is a tool for defining the composition of two selected transformations. 
*/

public class DefineComposition extends AbstractMode {
    
    /**
       Used to derive the selection.
    */

    private PointConstructor selection;

    /**
       The first and second element.
    */

    private PGTG firstElement, secondElement;

    public void resetTool() {
	super.resetTool();
	dispatcher.kernel.clearSelection();
	selection = dispatcher.selectionManager;
	Dispatcher.viewRefresher.refresh(dispatcher);
	dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 0));
    }

    public void onStart() {
	super.onStart();
	firstElement = null;
	secondElement = null;
    }
    
    public void dispatchName(Dispatcher dispatcher) {

    }

    public void mousePressed(MouseEvent e, Vec v, DrawContext currentHandler) {
	currentHandler.pick(selection,
			 e.getX(),
			 e.getY());
	
	if (firstElement == null) {
	    if (selection.countTransforms() == 1) {
		firstElement = selection.getTransform(0);
		// A transform that is not a TransformMode is dropped, so the tool keeps waiting for a
		// first element.
		if (firstElement instanceof TransformMode) 
		    dispatcher.kernel.setSelected(firstElement, true );
		else
		    firstElement = null;
	    }
	} else {
	    // The second pick gets the same check; it is not compared with the first, so the same
	    // transform can be picked twice.
	    if (selection.countTransforms() == 1) {
		secondElement = selection.getTransform(0);
		if (secondElement instanceof TransformMode) {
		    dispatcher.kernel.setSelected(secondElement, true );
		    composeElements();
		}
		else
		    secondElement = null;
	    }
	}

	// After a successful composition both fields are null again, giving message 0; if TrCompose
	// rejected the pair, both stay set and the last branch also shows message 0.
	if(firstElement == null && secondElement == null)
	    dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 0));
	else if (firstElement != null && secondElement == null)
	    dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 1));
	else
	    dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 0));
	
	Dispatcher.viewRefresher.refresh(dispatcher);
	
    }


    /**
       Compose the selected transformations
    */

    private void composeElements() {
	ElementSet selectedElement = new ElementSet();
	selectedElement.add(firstElement);
	selectedElement.add(secondElement);
	    
	TrCompose compose = new TrCompose();
	// On rejection nothing is created and no history entry is recorded, so the next pick replaces
	// secondElement and tries again.
	if (compose.acceptInput(selectedElement)) {
	    compose.applyInput(selectedElement);
	    PGElement res[] = compose.createOutputs();
	    compose.evaluate();
	    compose.refresh();
	    compose.finish();
	    
	    PGElement created = dispatcher.addElement(res[0]);
	    dispatcher.kernel.selectOnly(created);
	    
	    firstElement = null;
	    secondElement = null;

	    dispatcher.history.record((Command) null);
	    
	}
    }
}
