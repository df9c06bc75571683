/*
 * Builds an angle between two lines picked by mouse presses, plus a text label showing its
 * measure. The first press stores a line and its world click position, and a later press stores
 * the second line. Picking the same line twice cancels. mouseClicked computes angleSign from the
 * two click positions through AngleMarker. Once both lines are set, a hidden Meet point is added,
 * and the Angle, with input order set by angleSign, is built and added. A Text naming the lines
 * and the angle is attached near that point. History is recorded and the state resets.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.Action;
import app.ui.AngleMarker;
import app.ui.DrawContext;
import app.ui.ElementSet;
import app.ui.Algorithm;
import app.ui.Localizer;
import app.ui.PointConstructor;
import app.ui.SelectTool;
import app.ui.TracingAlgorithmBase;

import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/** mode for manual angle creation. Asks user for two lines and 
	a direction. constructs the meeting point of the lines, then builds 
	an angle by @see de.telnetec.algorithms.Angle and a 
	Text to show that angle's measurement.
*/
public final class DefineAngle extends AbstractMode{

    private Complex complex = new Complex();
    private PGLine firstLine;
    private PGLine secondLine;

    public AngleMarker angleHandler = new AngleMarker();
    /**
     * When 1, the second line is passed before the first as input to the angle.
     */
    public int angleSign;
    
    /**
     * World positions of the clicks that chose each line, both fed to computeSign.
     */
    private Vec mousePoint      = new Vec();
    private Vec secondMousePoint = new Vec();

    public PointConstructor selector;
	/** angle we are building*/
    public Angle angle;

    /** reset the mode */
    public void resetTool(){
	super.resetTool();

	dispatcher.kernel.clearSelection();
	selector = dispatcher.selector;

	firstLine  = null;
	secondLine = null;

	angle = new Angle();
	angle.setGeometry(dispatcher.kernel.getGeometry());
	dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+angle.getHint(dispatcher.kernel.getSelectedElements())));
	Dispatcher.repainter.repaint(dispatcher);
    }

    public void mousePressed(MouseEvent e, Vec vec, DrawContext view){
        ElementSet result;

        view.pick(selector, e.getX(), e.getY());
        dispatcher.kernel.selectFromSet(selector);
	// Keeps at most one picked point so stray point picks do not pile up.
	updateSelection();

        if (selector.lineCount() >= 1) {
            if (firstLine == null) {
                firstLine = selector.getLine(0);
		view.transform.toWorld(e.getX(), e.getY(), mousePoint);
	    } else {
                secondLine = selector.getLine(0);
		// Picking the same line again cancels the pair and removes the marker overlay.
		if (firstLine == secondLine){
		    firstLine  = null;
		    secondLine = null;
		    view.removeOverlay(angleHandler);
		} else {
		    view.transform.toWorld(e.getX(), e.getY(), secondMousePoint);
		}
	    } 
        }

	// Holds the lines and meeting point once defined; otherwise it stays empty and the status hint
	// is computed for an empty set.
	result = new ElementSet(2);

	if (selector.lineCount() == 1 && secondLine != null) {
	    dispatcher.kernel.clearSelection();

	    Algorithm meet = new Meet();
	    result.add(firstLine);  
	    result.add(secondLine);
	    ((Definable)meet).setArguments(result);

	    PGElement [] child = meet.createOutputs();
	    meet.update();
	    meet.prepare();
	    meet.commit();
		//add the meeting point and make it invisible
	    PGPoint p = (PGPoint)dispatcher.addElement(child[0]);
	    if (child[0].getAppearance()!=null){
	    	child[0].getAppearance().setPointSize(0);
	    	child[0].getAppearance().setLabeled(false);
	    }
	    
	    // Offset for the label, three more than the point size read from the added point.
	    int tld = p.getAppearance().pointSize+3;
	    //point to attach
	    result.add(p);
		  
	    if (angleSign == 1) {
		angle.setInputs(new PGElement[]{secondLine,firstLine,p});
	    } else {
		angle.setInputs(new PGElement[]{firstLine,secondLine,p});
	    }

	    // Built and committed once so firstDirection and secondDirection can be read, then updated
	    // again after the orientation is fixed.
	    child = angle.createOutputs();
	    angle.update();
	    angle.commit();


	    /* calculate orientation */
	    complex.setDeterminant(Vec.ORIGIN,
		       ((TracingAlgorithmBase)angle).firstDirection,
		       ((TracingAlgorithmBase)angle).secondDirection
		       );
	    // A positive imaginary part of the determinant marks positive orientation, and
	    // manualOrientation keeps it.
	    angle.positiveOrientation = (complex.imag > 0.0);
	    angle.manualOrientation = true;
			
	    angle.update();
	    angle.prepare();
	    angle.commit();
				
	    PGElement an = dispatcher.addElement(child[0]);
	    Text text = new Text();
	    PGElement [] t = text.createOutputs();
	    // The output is bound to the dispatcher before its text is set and it is added.
	    t[0].bind(dispatcher);
					
	    text.setText("<)@$"+"\"" +
		   firstLine.name  + "\""     +
		   "@$"       + "\"" +
		   secondLine.name + "\"= @#" +
		   "\""       + an.name + "\"");
	    // Attaches the label to the meeting point at distance tld.
	    SelectTool.attachToElement(text.getTextElement(),p,tld);

	    text.update();
	    dispatcher.addElement(t[0]);

	    // Fresh angle and cleared lines, ready for the next pair.
	    angle = new Angle();
	    angle.setGeometry(dispatcher.kernel.getGeometry());

	    firstLine  = null;
	    secondLine = null;
	    view.removeOverlay(angleHandler);

	    dispatcher.history.record(null);
	    Dispatcher.repainter.repaint(dispatcher);

	} else {
            Dispatcher.repainter.repaint(dispatcher);
        }
        dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+
                angle.getHint(result)));

    }

    /**
     * Deselects and drops the earliest picked points until one is left, e.g. three points lose
     * indices 0 twice.
     */
    private void updateSelection () {
        while (selector.pointCount() > 1) {
            PGPoint pgp = selector.getPoint(0);
            dispatcher.kernel.setSelected(pgp, false);
            selector.remove(pgp);
        }
    }

    /**
     * firstLine is removed from the picked set so any remaining line becomes the candidate second
     * line, and angleSign is recomputed from both click positions.
     */
    public void mouseClicked
        (MouseEvent e, Vec p, DrawContext view) {

        view.pick(selector, e.getX(), e.getY());
        if (firstLine != null) {
            selector.remove(firstLine);
            if (selector.lineCount() != 1 && secondLine != null) {
                secondLine = null;
                view.removeOverlay(angleHandler);
            }
            if (selector.lineCount() == 1) {
                secondLine = selector.getLine(0);
                view.addOverlay(angleHandler);
            }
            if (secondLine != null && firstLine != secondLine) {
                view.transform.toWorld(e.getX(), e.getY(), secondMousePoint);
                angleSign =
                    angleHandler.computeSign(view, firstLine, secondLine, mousePoint, secondMousePoint);
            }
        }
        Dispatcher.repainter.repaint(dispatcher);
    }

  public void mouseMoved
        (MouseEvent e, Vec p, DrawContext view) {

    }

    public void dispatchName(Dispatcher e){}

}
