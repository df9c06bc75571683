/*
 * Builds an IFS element from the current kernel selection each time the tool is reset.
 * collectElements brings selectedElements into line with the kernel selection. createIfs then
 * passes selectedElements to IFS, adds the first created output, and selects it together with the
 * algorithm's first output. When the selection holds exactly one element counted by countTangents,
 * it is first replaced by the transforms of that PGTG.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.ElementSet;
import app.ui.PointConstructor;
import app.ui.TransformMode;

import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;

import java.util.Vector;

public class DefineIFS extends AbstractMode {

    public PointConstructor selection;

    public ElementSet selectedElements = new ElementSet();

    public Vector elementList = new Vector();

    public void resetTool() {
	super.resetTool();
	elementList.removeAllElements();
	selection = dispatcher.selectionManager;
	collectElements();
	createIfs();
    }

    // keeps selectedElements in step with the current selection
    public void collectElements() {
	ElementSet pgElement = dispatcher.kernel.getSelectedElements();
	PGElement element;

	// Adds every kernel-selected element not yet present, so an element is never stored twice.
	for (int i = 0; i < pgElement.countAll(); i++) {
	    element = pgElement.getByIndex(i);
	    if (!selectedElements.contains(element))
		selectedElements.add(element);
	}

	// Removes elements that are no longer selected; stepping i back after a removal checks the
	// same index again.
	for (int i = 0; i < selectedElements.countAll(); i++) {
	    element = selectedElements.getByIndex(i);
	    if (!pgElement.contains(element)) {
		selectedElements.remove(element);
		i--;
	    }
	}
    }

    public void createIfs() {
	IFS ifs = new IFS();
	if (ifs.applyInput(selectedElements)) {
	    // a single transformation group is replaced by its transformations
	    if (selectedElements.countTangents() == 1) {
		PGTG tg = selectedElements.getTangent(0);
		selectedElements.clear();
		for (int i = 0; i < tg.transforms.length; i++) {
		    TransformMode mode = tg.transforms[i];
		    selectedElements.add(mode);
		}
	    }
	    // The count is taken after any expansion, so it matches the elements passed to
	    // acceptInput.
	    ifs.setCount(selectedElements.countAll());
	    ifs.setConstruction(dispatcher.kernel.getGeometry());
	    ifs.acceptInput(selectedElements);
	    PGElement res[] = ifs.createOutputs();
	    ifs.evaluate();
	    ifs.refresh();
	    ifs.finish();
	    PGElement created = dispatcher.addElement(res[0]);
	    dispatcher.kernel.selectArray(new PGElement[] { created, ifs.getOutput()[0] });
	}
    }
}
