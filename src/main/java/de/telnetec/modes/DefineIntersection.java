/*
 * Turns the current kernel selection into intersection points as the mouse moves or drags. Each
 * pick updates the selection, and computeIntersection then offers it to each intersection
 * algorithm in a fixed order. The first algorithm that accepts it computes its output, adds the
 * results to the construction, selects them and records a history step. The used algorithm is then
 * replaced by a fresh instance of the same class, because the one just used now produces the added
 * elements.
 */
package de.telnetec.modes;

import app.ui.Algorithm;
import app.ui.Command;
import app.ui.AbstractMode;
import app.ui.DrawContext;
import app.ui.ElementSet;
import app.ui.PointConstructor;

import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * mode to construct intersections.
 */
public class DefineIntersection extends AbstractMode {
   
	/**
	 * Order matters: computeIntersection stops at the first entry whose accepts returns true, so
	 * Meet is tried before the conic and circle cases.
	 */
	private Definable [] isecT= {
		new Meet(), 
                new IntersectionConicLine(), 
                new IntersectionCircleCircle(),
		new IntersectionConicConic() };
	private Definable currentIntersection;
	public PointConstructor constructor;

	public DefineIntersection() {
	}


	public void resetTool() {
		super.resetTool();
		constructor = dispatcher.constructor;
		computeIntersection();
	}

    public void mouseDragged(MouseEvent e, Vec uv,
    					DrawContext cc) {
    	cc.pick(constructor, e.getX(), e.getY());
    	dispatcher.kernel.selectFromSet(constructor);
    	computeIntersection();
    }

    public void mouseMoved(MouseEvent e, Vec uv,
                                 DrawContext cc) {
        cc.pick(constructor, e.getX(), e.getY());
        // With Shift held, zero_ok is false when passed to selectAll, so the selection is made
        // differently while Shift is down.
        boolean zero_ok= !e.isShiftDown();
        dispatcher.kernel.selectAll(constructor, zero_ok);
        computeIntersection();
    }

    /**
     * Does nothing but refresh the interaction mode when no algorithm accepts the selection, so
     * most mouse moves cost only one accepts check per entry.
     */
    public void computeIntersection() {

	    ElementSet ss= dispatcher.kernel.getSelectedElements();
	    for (int i= 0; i<isecT.length; i++) {
		currentIntersection= isecT[i];
		if (currentIntersection.accepts(ss)) {
			currentIntersection.setConstruction(
                            dispatcher.kernel.getGeometry());
			currentIntersection.setInput(ss);
			currentIntersection.createOutput();
			currentIntersection.update();
			currentIntersection.compute();
			currentIntersection.finish();
			
			
                        PGElement[] pl= currentIntersection.getOutput();
                        Vector v= new Vector();
                        for (int ii= 0; ii<pl.length; ii++) {
                            PGElement pel=pl[ii];
                            // The element returned by addElement, not pel, is what gets collected
                            // and selected.
                            PGElement npel=dispatcher.addElement(pel);
                            v.add(npel);
                        }
                        dispatcher.kernel.selectVector(v);
	
                        try {
                            // The slot gets a new, unbound instance created by reflection. If that
                            // fails, the trace is printed and the slot keeps the used algorithm.
                            isecT[i]=(Definable) currentIntersection.getClass().newInstance();
                        }
                        catch (java.lang.Exception ex) {
                            ex.printStackTrace();
                        }
                        // Binds the new instance to the geometry again, as the used one was bound
                        // before its setInput.
                        if (isecT[i] instanceof Algorithm) {
                            isecT[i].setConstruction(dispatcher.kernel.getGeometry());
                        }
                        dispatcher.kernel.getSelectedElements();
                        
		        dispatcher.history.record((Command) null);
			Dispatcher.interactionMode.update(dispatcher);
			return;
		}
	    }
	    Dispatcher.interactionMode.update(dispatcher);
    }}
