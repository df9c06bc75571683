/*
 * Creates the inverse of a transformation picked with a single click. A press that picks exactly
 * one item, while none is held, keeps that item only if it is a TransformMode. In that case the
 * item is selected and applyInverse builds a TrInverse on it, adds the output, selects only that
 * output and records history. Any other pick leaves e1 null, so each press starts from scratch.
 */
package de.telnetec.modes;

import app.ui.Localizer;
import app.ui.Command;
import app.ui.AbstractMode;
import app.ui.DrawContext;
import app.ui.TransformMode;
import app.ui.ElementSet;
import app.ui.PointConstructor;

import de.telnetec.algorithms.TrInverse;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/**
 * mode to define the inverse of a selected transformation.
 */
public class DefineInverse extends AbstractMode {

	private PointConstructor constructor;

	private PGElement e1;
	
	/** reset the tool after it has been selected. */
	public void resetTool() {
	    super.resetTool();
	    dispatcher.kernel.clearSelection();
	    constructor = dispatcher.constructor;
            Dispatcher.interactionMode.update(dispatcher);
            dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+"0"));
	}
    
	public void onStart() {
	    super.onStart();
	    e1 = null;
	}
	
	
	public void mousePressed(MouseEvent e, Vec uv,
							 DrawContext cc) {
		cc.pick(constructor, e.getX(), e.getY());
                // A press that picks several items, or none, is ignored apart from the mode
                // update.
                if (e1==null && constructor.itemCount()==1) {
                        e1=constructor.item(0);
                        
                        if (e1 instanceof TransformMode) {
                                dispatcher.kernel.setSelected(e1,true);
                        
                                applyInverse();
                        }
                        else {
                                e1=null;
                        }
                }
                Dispatcher.interactionMode.update(dispatcher);
	}



        /**
         * Runs the TrInverse steps in order (input, output creation, update, compute, finish) on a
         * one-element set holding e1, and then adds its first output to the construction.
         */
        private void applyInverse() {
            ElementSet mm= new ElementSet();
            mm.add(e1);
            TrInverse ct=new TrInverse();
            ct.setInput(mm);
            PGElement[] pe=ct.createOutput();
            ct.update();
            ct.compute();
            ct.finish();


            PGElement npel=dispatcher.addElement(pe[0]);
            // Selection is replaced by the new element alone, so the picked transformation no
            // longer shows as selected.
            dispatcher.kernel.selectOnly(npel);

            // Clearing e1 lets the next press pick a new transformation.
            e1=null;
            
            dispatcher.history.record((Command) null);

            
        }

}
