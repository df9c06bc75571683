/*
 * Builds a compass circle either from three picked points or from a picked number as radius plus
 * one picked point. Each drag event picks under the cursor and moves the state in firstPoint,
 * secondPoint, thirdPoint and selectedRadiusPoint one step on. The pick that sets thirdPoint calls
 * createCompass, which adds the circle, records history and clears the state. While inputs are
 * being collected, a PreviewPainter runs Compass or CompassByRadius on placeholder elements whose
 * coordinates are copied from the picks and from the cursor. attach fills the two placeholder
 * input sets, and resetTool sets the selection that picks go into.
 */
package de.telnetec.modes;

import app.ui.Command;
import app.ui.Action;
import app.ui.AbstractMode;
import app.ui.ElementSet;
import app.ui.Localizer;
import app.ui.NumberElement;
import app.ui.DrawContext;
import app.ui.PointConstructor;
import app.ui.Preferences;
import app.ui.Algorithm;
import app.ui.PreviewPainter;

import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.CompassByRadius;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/**
   This is a tool for defining a compass circle, either from two points
   giving the radius and a third point as center, or from a selected
   number as radius and a point as center. A preview follows the mouse.
*/

public final class DefineCompass extends AbstractMode {

    private PointConstructor selection;
    private PGPoint firstPoint;
    private PGPoint secondPoint;
    private PGPoint thirdPoint;

    /**
     * Reused buffer for the cursor position in world coordinates, overwritten on each drag and
     * click.
     */
    private Vec cursorPoint = new Vec();

    // if set, the preview end point follows the cursor while only the first point is chosen
    private static boolean classicMode 
	= Preferences.getBooleanOrDefault("cinderella.compass.classic", true);

    //---------------- Implementation ------------------------

    private PGPoint 		centerPoint = new PGPoint();
    /**
     * arcStart and arcEnd, together with centerPoint, are placeholder points that firstSelection
     * feeds to the Compass preview. arcEnd and radiusHolder form secondSelection for the
     * CompassByRadius preview.
     */
    private PGPoint 		arcStart = new PGPoint();
    private PGPoint 		arcEnd = new PGPoint();
    private NumberElement 	radiusHolder = new NumberElement();
    /**
     * The number picked as radius. While it is set, the next point pick skips the first two
     * branches and becomes thirdPoint, and createCompass takes the CompassByRadius path.
     */
    private NumberElement selectedRadiusPoint;

    private ElementSet firstSelection = new ElementSet();
    private ElementSet secondSelection = new ElementSet();
    private PreviewPainter compassHelper;

    /**
     * The order of the adds is the order of the placeholders in each set, and arcEnd is shared by
     * both sets.
     */
    public void attach(Dispatcher dispatcher) {
	super.attach(dispatcher);
	firstSelection.add(centerPoint);
	firstSelection.add(arcStart);
	firstSelection.add(arcEnd);
	secondSelection.add(arcEnd);
	secondSelection.add(radiusHolder);
    }

    /**
       Restarts the tool.
    */

    public void resetTool() {
	super.resetTool();
	dispatcher.kernel.clearSelection();
	selection = dispatcher.selectionManager;
	Dispatcher.viewRefresher.refresh(dispatcher);
	dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 0));
 
    }
    
    /**
     * Clears only the first two points and drops any preview; thirdPoint and selectedRadiusPoint
     * keep their values.
     */
    public void onStart() {
	super.onStart();
	firstPoint = null;
	secondPoint = null;
	if (compassHelper != null)
	    compassHelper.dispose();
	compassHelper = null;
    }


    /**
       Collects the defining points or the radius and updates the preview.
    */

    public void mouseDragged(MouseEvent e, Vec v, DrawContext currentHandler) {
	currentHandler.pick(selection,
			 e.getX(),
			 e.getY());
	if (selection.countPoints() == 1) {
	    // The first point starts the three-point preview, with the placeholders in firstSelection
	    // as its input.
	    if (firstPoint == null && selectedRadiusPoint == null) {
		firstPoint = selection.getPoint(0);
		dispatcher.kernel.setSelected(firstPoint, true);

		compassHelper = 
		    new PreviewPainter(new Compass(), 
				dispatcher.kernel.getGeometry(), 
				firstSelection, 
				dispatcher.ports, 
				currentHandler);
		currentHandler.addDrawable(compassHelper);
		dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 1));
	    } else if (secondPoint == null 
		       && selectedRadiusPoint == null) {
		secondPoint = selection.getPoint(0);
		// Picking the first point again cancels: both points are cleared and the status goes back
		// to message 0.
		if (secondPoint == firstPoint) {
		    dispatcher.kernel.setSelected(firstPoint, false);
		    firstPoint = null;
		    secondPoint = null;
		    dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 0));
		} else {
		    dispatcher.kernel.setSelected(secondPoint, true);
		    dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 2));
		}
	    } else if (thirdPoint == null) {
		// Reached for the third point, or for the first point after a radius number; either way it
		// completes the compass.
		thirdPoint = selection.getPoint(0);
		dispatcher.kernel.setSelected(thirdPoint, true);
		createCompass();
		dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 0));
	    }
	} else if (selection.getNumber() != null) {
	    // A picked number becomes the radius and its preview replaces the former one; a pick of
	    // no number keeps the radius chosen so far.
	    selectedRadiusPoint = selection.getNumber();
	    if (selectedRadiusPoint != null) {
		// The preview reads the radius from radiusHolder, not from the picked number; any earlier
		// preview is disposed before the radius preview replaces it.
		radiusHolder.value.assign(selectedRadiusPoint.value);
		dispatcher.kernel.setSelected(selectedRadiusPoint, true);
		if (compassHelper != null)
		    compassHelper.dispose();
		compassHelper = 
		    new PreviewPainter(new CompassByRadius(), 
				    dispatcher.kernel.getGeometry(), secondSelection, 
				    dispatcher.ports, 
				    currentHandler);
		currentHandler.addDrawable(compassHelper);
		dispatcher.setStatus(Localizer.getMessage(getResourceKey() + 2));
	    }
	}

	// After the state update, the cursor moves the placeholders. With one point, that point is the
	// center and the cursor drives the arc; with two points, the cursor drives arcEnd; with a
	// radius number, its value is read again and the cursor drives arcEnd.
	currentHandler.transform.toWorld(
			    e.getX(),
			    e.getY(), 
			    cursorPoint);
	if (firstPoint != null && secondPoint == null) {
	    centerPoint.coords.assign(firstPoint.coords);
	    arcStart.coords.assign(cursorPoint);
	    // In classic mode both arc placeholders follow the cursor; otherwise arcEnd is kept on the
	    // first point.
	    if (classicMode) 
		arcEnd.coords.assign(cursorPoint);
	    else
		arcEnd.coords.assign(firstPoint.coords);
	    compassHelper.repaint();
	}
	if (firstPoint != null && secondPoint != null) {
	    centerPoint.coords.assign(firstPoint.coords);
	    arcStart.coords.assign(secondPoint.coords);
	    arcEnd.coords.assign(cursorPoint);
	    compassHelper.repaint();
	}
	if (selectedRadiusPoint != null) {
	    radiusHolder.value.assign(selectedRadiusPoint.value);
	    arcEnd.coords.assign(cursorPoint);
	    compassHelper.repaint();
	}
	Dispatcher.viewRefresher.refresh(dispatcher);      
    }

    /**
     * Moves the preview placeholders to the click position in the same way as mouseDragged, but
     * picks nothing and leaves the collected inputs unchanged.
     */
    public void mouseClicked(MouseEvent e, Vec v, DrawContext currentHandler) {
	currentHandler.transform.toWorld(
			    e.getX(),
			    e.getY(), cursorPoint);
	if (firstPoint != null && secondPoint == null) {
	    arcStart.coords.assign(cursorPoint);
	    if (classicMode) 
		arcEnd.coords.assign(cursorPoint);
	    else
		arcEnd.coords.assign(firstPoint.coords);
	    compassHelper.repaint();
	    Dispatcher.viewRefresher.refresh(dispatcher);      
	}
	if (firstPoint != null && secondPoint != null) {
	    arcEnd.coords.assign(cursorPoint);
	    compassHelper.repaint();
	    Dispatcher.viewRefresher.refresh(dispatcher);      
	}
	if (selectedRadiusPoint != null) {
	    arcEnd.coords.assign(cursorPoint);
	    compassHelper.repaint();
	    Dispatcher.viewRefresher.refresh(dispatcher);      
	}
    }
    
    
    
    
    
    
    
    /**
       Creates the compass from the collected points or radius.
    */

    private void createCompass() {
	// Without a radius number, the three points go to Compass in pick order; with one, the third
	// point and the number go to CompassByRadius.
	if (selectedRadiusPoint == null) {
	    ElementSet selectedElement = new ElementSet();
	    selectedElement.add(firstPoint);
	    selectedElement.add(secondPoint);
	    selectedElement.add(thirdPoint);
	    
	    Algorithm compass = new Compass();
	    // The construction is set before applyInput and createOutputs, and evaluate, refresh and
	    // finish run on the created outputs; afterwards the new element is the only one selected.
	    compass.setConstruction(dispatcher.kernel.getGeometry());
	    ((Compass)compass).applyInput(selectedElement);
	    
	    PGElement res1[] = compass.createOutputs();
	    
	    compass.evaluate();
	    compass.refresh();
	    compass.finish();
	    
	    PGElement created = dispatcher.addElement(res1[0]); 
	    dispatcher.kernel.selectOnly(created);
	    
	    
	    Dispatcher.viewRefresher.refresh(dispatcher);      
	    
	    // Clearing the points after the element is added makes the next point pick start a new
	    // compass.
	    firstPoint = null;
	    secondPoint = null;
	    thirdPoint = null;
	    if (compassHelper != null)
		compassHelper.dispose();
	    
	    
	    dispatcher.history.record((Command) null);
	} else { 
	    ElementSet selectedElement = new ElementSet();
	    selectedElement.add(thirdPoint);
	    selectedElement.add(selectedRadiusPoint);
	    
	    Algorithm compass = new CompassByRadius();
	    compass.setConstruction(dispatcher.kernel.getGeometry());
	    ((CompassByRadius)compass).applyInput(selectedElement);
	    
	    PGElement res1[] = compass.createOutputs();
	    
	    compass.evaluate();
	    compass.refresh();
	    compass.finish();
	    
	    PGElement created = dispatcher.addElement(res1[0]); 
	    dispatcher.kernel.selectOnly(created);
	    
	    
	    Dispatcher.viewRefresher.refresh(dispatcher);      
	    
	    firstPoint = null;
	    secondPoint = null;
	    thirdPoint = null;
	    if (compassHelper != null)
		compassHelper.dispose();
	    // Clearing the radius number sends the next point pick back to the first-point branch.
	    selectedRadiusPoint = null;
	    
	    dispatcher.history.record((Command) null);
	}	    
    }

    public void dispatchName(Dispatcher dispatcher) {

    }

}
