package de.telnetec.modes;

import app.ui.Command;
import app.ui.Action;
import app.ui.AbstractMode;
import app.ui.BasisGridPainter;
import app.ui.BasisPG;
import app.ui.ElementSet;
import app.ui.GeometryModel;
import app.ui.Localizer;
import app.ui.DrawContext;
import app.ui.PointConstructor;

import de.telnetec.algorithms.Basis;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
   This implements a mode for interactively defining a basis from
   the selected points.
*/

public final class DefineBasis extends AbstractMode {

    private static final Logger log = 
	Logger.getLogger("de.telnetec.modes." + 
			 "DefineBasis");

    /**
       The currently selected points.
    */
	
    public ElementSet selectedPoints = new ElementSet();


    public PointConstructor selection;
    public DrawContext mouseHandler;
    public PGPoint lastPoint;
    public BasisGridPainter listener = new BasisGridPainter(this);

    /**
     * Shows message 0 and forgets all collected points.
     */
    public void resetTool() {
	super.resetTool();
	dispatcher.kernel.clearSelection();
	selection = dispatcher.selectionManager;
	Dispatcher.viewRefresher.refresh(dispatcher); 
	dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 
					 0));
	selectedPoints.clear();
    }

    /**
       Creates the basis from the collected points, then clears the
       selection and removes the grid painter.
    */

    public void onStart() {
	// The basis is built from the points collected before super.onStart runs. Afterwards the grid
	// painter is removed if a press ever attached one.
	createBasis();
	super.onStart();
	dispatcher.kernel.clearSelection();
	Dispatcher.viewRefresher.refresh(dispatcher); 
	if (mouseHandler != null)
	    mouseHandler.removeDrawable(listener);
    }

    /**
       Adds or removes the specified element to/from the set of
       selected elements.
    */

    public void togglePoint (PGPoint e) {
	// Picking an already collected point again removes it.
	if (!selectedPoints.contains(e))
	    selectedPoints.add(e);
	else 
	    selectedPoints.remove(e);
    }

    /**
       Finds an overlapping element and adds or removes it from the
       defining point set.
    */

    public void mousePressed(MouseEvent e, Vec v, DrawContext currentHandler) {
	// Falls back to editor.picked if resetTool has not set the selection.
	if (selection == null) selection = dispatcher.selectionManager;
	selection.clear();
	currentHandler.pick(selection,
			 e.getX(), e.getY());
	// Only a pick of exactly one point changes the collected set. Zero or several points leave it
	// as is.
	if (selection.countPoints() == 1) {
	    lastPoint = selection.getPoint(0);
	    dispatcher.kernel.toggleSelection(lastPoint);
	    togglePoint(lastPoint);
	}
	if (selectedPoints.countAll() > 4)
	    ;
	// The message key ends in "." plus the count, e.g. ".2" after two points.
	dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 
					 "." + 
					 selectedPoints.countAll()));
	Dispatcher.viewRefresher.refresh(dispatcher);
	// The handler is remembered so onStart can remove the painter from it.
	if (mouseHandler != null)
	    mouseHandler.removeDrawable(listener);
	mouseHandler = currentHandler;
	currentHandler.addDrawable(listener);
    }

    /**
       Applies the basis algorithm to the selected points, or switches
       the geometry model when it cannot be applied.
    */

    private void createBasis()  {
	((Category) log).debug("Define Basis");
	final ElementSet selectedElement = selectedPoints;
	
	// A single rect among the collected elements only switches the geometry to that rect's model,
	// and no basis is built.
	if (selectedElement.countRects() == 1) {
	    dispatcher.kernel.state.setValue(selectedElement.getRect(0).basis);
	    return;
	}

	Basis algo = new Basis();
	if (algo.checkInput(selectedElement)) {
	    
	    // An existing basis is appended to the input and flagged for reuse.
	    if (dispatcher.kernel.getCurrentTool() != null) {
		selectedElement.add(dispatcher.kernel.getCurrentTool());
		algo.useExisting = true;
	    }
	    algo.acceptInput(selectedElement);
	    PGElement toUndo[] = algo.createOutputs();
	       
	    int err =  algo.resultCode;
	    // Result code 0 adds no element and only switches to the Euclidean model. Any other code
	    // adds, selects and registers the new basis.
	    if (err == 0) {
		dispatcher.kernel.state.setValue(GeometryModel.EUCLIDEAN);
		
	    } else {
		algo.setConstruction(dispatcher.kernel.getGeometry());
		algo.evaluate();
		algo.refresh();
		algo.finish();
		
		PGElement el =  dispatcher.addElement( toUndo[0] );
		dispatcher.kernel.setSelected(el, true);
		dispatcher.kernel.setActiveTool((BasisPG)toUndo[0]);
	    }
	    
	    // Points are cleared and history is recorded only for accepted input. Rejected input keeps
	    // the collected points.
	    selectedPoints.clear();
	    dispatcher.history.record((Command) null);
	}
    }

    public void dispatchName(Dispatcher dispatcher) {

    }

}
