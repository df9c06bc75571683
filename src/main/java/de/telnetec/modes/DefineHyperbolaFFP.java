/*
 * Runs the inherited definable with the ConicFociH algorithm and keeps hyperbolas from its conic
 * outputs. When the definable accepts the current selection, it computes, and its first two
 * outputs are read as conics. The added conics become the kernel selection, and the definable is
 * replaced by a fresh instance of definableClass. A history entry is recorded, and the status
 * describes the input that the current definable still needs.
 */
package de.telnetec.modes;

import app.ui.Command;
import app.ui.Action;
import app.ui.Algorithm;
import app.ui.Matrix;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

// Creates a hyperbola from its foci.
// Of the resulting conics only the hyperbolic ones are kept.
public class DefineHyperbolaFFP extends Define {
    
    private static final String[] legalParameterNames = {"algorithms.ConicFociH"};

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
	    Matrix ma2 = ((PGConic)res2[1]).matrix;
	    
	    // Tests run in this order: the first output if it is a hyperbola, otherwise the second if
	    // it is. Failing that, an ellipse in one output adds the other output. Otherwise every
	    // output that is not an ellipse is added, which includes both of the first two.
	    if (ma1.isHyperbola())
		selected.add(dispatcher.addElement(res2[0]));
	    else if (ma2.isHyperbola())
		selected.add(dispatcher.addElement(res2[1]));
	    else if (ma2.isEllipse())
		selected.add(dispatcher.addElement(res2[0]));
	    else if (ma1.isEllipse())
		selected.add(dispatcher.addElement(res2[1]));
	    else {
		for (int i = 0; i < res2.length; i++)
		    if (!((PGConic)res2[i]).matrix.isEllipse())
			selected.add(dispatcher.addElement(res2[i]));
	    }
	    
	    dispatcher.kernel.selectVector(selected);
	    
	    try {
		definable = (Definable) definableClass.newInstance();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    // The construction is set only when the new instance is an Algorithm; a failed newInstance
	    // leaves the used definable in place, and that one is tested here instead.
	    if (definable instanceof Algorithm)
		definable.setConstruction(dispatcher.kernel.getGeometry());
	    
	    syncSelection();
	    dispatcher.history.record((Command) null);
	    Dispatcher.viewRefresher.refresh(dispatcher);
	    
	} else
	    Dispatcher.viewRefresher.refresh(dispatcher);
	
	dispatcher.setStatus(getLabel( definable.describeInput(selected) ));
    }
}
