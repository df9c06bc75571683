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
	ElementSet es = dispatcher.kernel.getSelectedElements();
	PGElement element;
	for(int i = 0; i < es.countAll(); i++) {
	    element = es.getByIndex(i);
	    if (element == blocker )
		continue;
	    if (element.reference != blocker) {
		element.reference = blocker;
		blocker.blockers.addElement(element);
		blocker.updateBlocker(element);
	    }
	    else {
		element.reference = null;
		blocker.blockers.removeElement(element);
		if(element.getBehavior() != null)
		    element.getBehavior().setActive(false);
	    }
	}
	Dispatcher.viewRefresher.refresh(dispatcher);
    }

}
