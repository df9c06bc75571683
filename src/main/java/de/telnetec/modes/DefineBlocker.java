package de.telnetec.modes;

import app.ui.ElementSet;
import app.ui.PaintLayer;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

/**
   This implements a toggle to add/remove elements
   as depending elements of the influencer.
*/
public class DefineBlocker extends DefineInfluence implements PaintLayer {

    /**
       Toggles associations between influencer
       and the current selection.
    */
    public void toggleInfluence() {
	// Each selected element except the influencer toggles. An unlinked element is linked and added
	// to the dependents. A linked one is unlinked, removed, and its behavior deactivated.
	ElementSet es = dispatcher.kernel.current.getElements();
	PGElement element;
	for(int i = 0; i < es.countAll(); i++) {
	    element = es.getByIndex(i);
	    if (element == influencer )
		continue;
	    if (element.reference != influencer) {
		element.reference = influencer;
		influencer.dependents.addElement(element);
		influencer.addDependent(element);
	    }
	    else {
		element.reference = null;
		influencer.dependents.removeElement(element);
		if(element.getBehavior() != null)
		    element.getBehavior().setActive(false);
	    }
	}
	Dispatcher.main.update(dispatcher);
    }

}
