/*
 * Runs the inherited definable with the ConicFoci algorithm and keeps ellipses from its conic
 * outputs. When the definable accepts the current selection, it computes, and its first two
 * outputs are read as conics. The added conics become the kernel selection, the definable is
 * replaced by a fresh instance of definableClass, and a history entry is recorded. The status is
 * set on both paths.
 */
package de.telnetec.modes;

import app.ui.Command;
import app.ui.Action;
import app.ui.Matrix;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

// Creates an ellipse from its foci.

public class DefineEllipseFFP extends Define {
    
    private static final String[] legalParameterNames = {"algorithms.ConicFoci"};

    public static String[] legalParameters() {
	return legalParameterNames;
    }

    public void applyDefinition() {
	if (definable.acceptInput(selected)) {
	    definable.applyInput(selected);
	    
	    definable.compute();
	    
	    definable.evaluate();
	    definable.refresh();
	    definable.finish();

	    PGElement res2[] = definable.getOutput();
	    Vector selected = new Vector();
	    
	    // vector filtering
	    Matrix ma1 = ((PGConic)res2[0]).matrix;
	    // Needs at least two outputs, and the first two must both be PGConic, or this line throws.
	    Matrix ma2 = ((PGConic)res2[1]).matrix;
	    
	    // Tests run in this order: the first output if it is an ellipse, otherwise the second if
	    // it is. Failing that, a hyperbola in one output adds the other output. With neither type,
	    // any output past the first two that is an ellipse is added, which can be none.
	    if (ma1.isEllipse())
		selected.add(dispatcher.addElement(res2[0]));
	    else if (ma2.isEllipse())
		selected.add(dispatcher.addElement(res2[1]));
	    else if (ma2.isHyperbola())
		selected.add(dispatcher.addElement(res2[0]));
	    else if (ma1.isHyperbola())
		selected.add(dispatcher.addElement(res2[1]));
	    else {
		for (int i = 0; i < res2.length; i++)
		    if (((PGConic)res2[i]).matrix.isEllipse())
			selected.add(dispatcher.addElement(res2[i]));
	    }
	    
	    dispatcher.kernel.selectVector(selected);
	    
	    try {
		// If newInstance throws, the exception is printed and the used definable stays in place.
		definable = (Definable) definableClass.newInstance();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    if (definable != null)
		definable.setConstruction(dispatcher.kernel.getGeometry());
	    
	    syncSelection();
	    dispatcher.history.record((Command) null);
	    
	    Dispatcher.viewRefresher.refresh(dispatcher);
	} else
	    Dispatcher.viewRefresher.refresh(dispatcher);
	
	dispatcher.setStatus(getLabel( definable.describeInput(selected) ));
    }
}
