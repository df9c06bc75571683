/*
 * Builds an angle mark from three distinct points picked by successive presses: start, vertex,
 * then end. A repeated pick backs the state up instead of building. Once all three differ, an
 * AngleMark with inputs vertex, start, end is created and added. The inputs are deselected, the
 * new mark is selected, history is recorded, and a fresh AngleMark waits for the next triple.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.Action;
import app.ui.AngleMarker;
import app.ui.DrawContext;
import app.ui.Localizer;
import app.ui.PointConstructor;

import de.telnetec.algorithms.AngleMark;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/** mode for manual angle mark creation. gets three points from user.
*/
public final class DefineAngleMark extends AbstractMode{

    private Complex complex = new Complex();
    private PGLine firstLine;
    private PGLine secondLine;
    private PGPoint startPoint;
    private PGPoint vertexPoint;
    private PGPoint endPoint;

    public AngleMarker handler = new AngleMarker();

    private Vec mousePoint      = new Vec();
    private Vec firstVec = new Vec();
    private Vec secondVec = new Vec();
    private Vec thirdVec  = new Vec();
    private Vec fourthVec = new Vec();

    public PointConstructor selector;
	/** angle mark we are building*/
    public AngleMark angleMark;

    private boolean pending=false; 
    private boolean hasVertex=false;

    /** reset the mode */
    public void resetTool(){
	super.resetTool();

	dispatcher.kernel.clearSelection();
	selector = dispatcher.selector;

	firstLine  = null;
	secondLine = null;
	startPoint  = null;
	vertexPoint = null;
	endPoint    = null;
	hasVertex=false;

	angleMark = new AngleMark();
	angleMark.setGeometry(dispatcher.kernel.getGeometry());
	dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+"0"));
	Dispatcher.repainter.repaint(dispatcher);
    }

    /**
     * Uses only the first picked point; a press that hits no point changes nothing.
     */
    private void collectPoint(DrawContext view) {
	if(selector.getPoint(0)==null)return;
	if(startPoint==null){
	    startPoint=selector.getPoint(0);
	    
	} else if(vertexPoint == null){
	    vertexPoint=selector.getPoint(0);
	    // Choosing the start point as vertex restarts the whole triple.
	    if (vertexPoint==startPoint){
	    	vertexPoint = null;
		startPoint  = null;	
		hasVertex=false;		
	    }
	}else if(endPoint == null){
	    endPoint = selector.getPoint(0);
	    PGElement[] child;
	    // End equal to vertex keeps the start point, so the next pick becomes the vertex again.
	    if (endPoint==vertexPoint){
	    	vertexPoint = null;
		endPoint  = null;	
	    }
	    else
	    if (endPoint==startPoint){
	    	// End equal to start restarts the whole triple.
	    	vertexPoint = null;
		startPoint  = null;	
		endPoint=null;
		hasVertex=false;		
	    }
	    else{
	    	// Vertex comes first in the inputs; outputs are created after the commit.
	    	angleMark.setInputs(new PGElement[]{vertexPoint,startPoint,endPoint});
		angleMark.update();
		angleMark.prepare();
		angleMark.commit();

		child = angleMark.createOutputs();
		PGElement am = dispatcher.addElement(child[0]);
		angleMark = new AngleMark();
		angleMark.setGeometry(dispatcher.kernel.getGeometry());
	
		// Inputs are deselected so that only the new mark stays selected.
		dispatcher.kernel.setSelected(startPoint,false);
		dispatcher.kernel.setSelected(vertexPoint,false);
		dispatcher.kernel.setSelected(endPoint,false);
		startPoint = null;
		vertexPoint = null;
		endPoint  = null;
		view.removeOverlay(handler);
		dispatcher.history.record(null);
		dispatcher.kernel.setSelected(am, true);
		pending=false;
		hasVertex=false;
	    }
	}
	Dispatcher.repainter.repaint(dispatcher);
    }

    public void mousePressed(MouseEvent e, Vec p, DrawContext view){
        view.pick(selector, e.getX(), e.getY());
        dispatcher.kernel.selectFromSet(selector);
	collectPoint(view);
    }

    public void mouseClicked
        (MouseEvent e, Vec p, DrawContext view) {
    }

  public void mouseMoved
        (MouseEvent e, Vec p, DrawContext view) {

    }

    public void dispatchName(Dispatcher e){}

}
