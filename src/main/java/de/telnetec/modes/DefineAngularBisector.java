/*
 * Builds an angular bisector of two lines picked by mouse presses. At most one point stays
 * selected, and picking the same line twice cancels. mouseClicked computes sign from the two click
 * positions and shows the marker overlay. When a press leaves one line picked and the bisector
 * accepts the kernel selection, the meeting point of its first two lines is constructed and
 * appended. The bisector then gets direction sign and is built, added and selected. History is
 * recorded and the state resets.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.Action;
import app.ui.AngleMarker;
import app.ui.DrawContext;
import app.ui.ElementSet;
import app.ui.Localizer;
import app.ui.PointConstructor;

import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/** mode for manual angular bisector creation.  
*/
public final class DefineAngularBisector extends AbstractMode{

    private PGLine firstLine;
    private PGLine secondLine;

    public AngleMarker handler = new AngleMarker();
    /**
     * Set by computeSign in mouseClicked and copied into the bisector's direction.
     */
    private int sign;

    private Vec mousePoint      = new Vec();
    private Vec secondMousePoint = new Vec();

    public PointConstructor selector;
	/** bisector we are building*/
    public AngularBisector bisector;

    /** reset the mode */
    public void resetTool(){
	// Points are deselected but selected lines stay, so they count toward the status index at
	// once.
	super.resetTool();
	selector = dispatcher.selector;
	dispatcher.kernel.deselectType(PGPoint.class);
	firstLine  = null;
	secondLine = null;

	bisector = new AngularBisector();
	bisector.setGeometry(dispatcher.kernel.getGeometry());
	dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+bisector.getStatusIndex(dispatcher.kernel.getSelectedElements())));
	Dispatcher.repainter.repaint(dispatcher);
    }

    public void mousePressed
        (MouseEvent e, Vec p, DrawContext view) {
        view.pick(selector, e.getX(), e.getY());
        dispatcher.kernel.selectFromSet(selector);

        // Deselects and drops the earliest picked points until one is left.
        while (selector.pointCount() > 1) {
            PGPoint pgp = selector.getPoint(0);
            dispatcher.kernel.setSelected(pgp, false);
            selector.remove(pgp);
        }

        if (selector.lineCount() == 1) {
            if (firstLine == null) {
                firstLine = selector.getLine(0);
				view.transform.toWorld(e.getX(), e.getY(), mousePoint);
            } else {
                secondLine = selector.getLine(0);
				view.transform.toWorld(e.getX(), e.getY(), secondMousePoint);
				// The second click position is stored before this check; the same line twice
				// cancels the pair.
				if (firstLine == secondLine){
					firstLine  = null;
					secondLine = null;
					view.removeOverlay(handler);
				}
            }
        }

        // The test uses the kernel selection, not firstLine and secondLine, so lines selected
        // earlier also count.
        ElementSet result = dispatcher.kernel.getSelectedElements();

        if (selector.lineCount() == 1 && bisector.canDefine(result)) {
            dispatcher.kernel.deselectType(PGPoint.class);
            // Meet of the first two selected lines; its point joins result so the bisector
            // receives the lines and their intersection.
            PGElement r =
		dispatcher.construct
		(new Meet(),
		 new PGElement[]
		     {result.getLine(0), result.getLine(1)},
		 false);
            result.add(r);
			
			bisector.direction = sign;

            bisector.setArguments(result);
            PGElement[] child = bisector.createOutputs();
            bisector.update();
            bisector.prepare();
            bisector.commit();
			PGElement G = dispatcher.addElement(child[0]);			
			dispatcher.kernel.setSelected(G, true);
	    bisector = new AngularBisector();
	    bisector.setGeometry(dispatcher.kernel.getGeometry());

	    firstLine  = null;
	    secondLine = null;
	    view.removeOverlay(handler);

	    dispatcher.history.record(null);
	    Dispatcher.repainter.repaint(dispatcher);

	} else {
            Dispatcher.repainter.repaint(dispatcher);
        }
        dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+
                bisector.getStatusIndex(result)));

    }


    /**
     * Removes firstLine from the picked set; sign and overlay are set only when a distinct second
     * line remains.
     */
    public void mouseClicked
        (MouseEvent e, Vec p, DrawContext view) {

        view.pick(selector, e.getX(), e.getY());
        if (firstLine != null) {
            selector.remove(firstLine);
            if (selector.lineCount() != 1 && secondLine != null) {
                secondLine = null;
                view.removeOverlay(handler);
            }
            if (selector.lineCount() == 1) {
                secondLine = selector.getLine(0);
            }
            if (firstLine != null && secondLine != null && firstLine != secondLine) {
			   view.transform.toWorld(e.getX(), e.getY(), secondMousePoint);
               sign = handler.computeSign(view,firstLine,secondLine,mousePoint,secondMousePoint);
               view.addOverlay(handler);
               Dispatcher.repainter.repaint(dispatcher);
            }
        }
    }

  public void mouseMoved
        (MouseEvent e, Vec p, DrawContext view) {

    }

    /**
     * Fixed prefix, independent of any argument class.
     */
    public String getKeyPrefix(){
        return "define."+"de.telnetec.algorithms.AngularBisector";
    }

    public void dispatchName(Dispatcher e){}

    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
