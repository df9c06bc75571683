/*
 * Builds an arc through three points chosen by successive presses, each one selected as it is
 * picked. After two points, an overlay previews the arc through them and the last press position.
 * After one point, a click more than three pixels away previews through the drag midpoint instead.
 * The third press builds, styles, adds and solely selects the Arc. It then clears the preview and
 * records history. Nothing happens unless the geometry is a Constraint.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.Action;
import app.ui.Algorithm;
import app.geometry.ArcLocus;
import app.ui.Constraint;
import app.ui.DrawContext;
import app.ui.ElementSet;
import app.ui.Localizer;
import app.ui.PointConstructor;

import de.telnetec.algorithms.Arc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/** mode for construction of arc. gets three points and constructs an arc through them, 
    showing a preview while the points are picked.
*/
public final
    class DefineArc 
    extends AbstractMode{

    private PointConstructor selector;
    /**
     * View of the first press, which holds the preview overlay; onStart removes it from there.
     */
    private DrawContext port = null;

    private PGPoint firstPoint;
    private PGPoint secondPoint;
    private PGPoint thirdPoint;

    public ArcLocus arcPreview = new ArcLocus();
    private Vec mousePoint = new Vec();
    private Vec midPoint = new Vec();

    /**
     * Screen position of the first press, used for the drag threshold.
     */
    private int startX;
    private int startY;

    public void resetTool(){
	super.resetTool();
	dispatcher.kernel.clearSelection();
	
	
	selector = dispatcher.selector;

	Dispatcher.repainter.repaint(dispatcher);
	dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+"0"));
    }

    public void onStart(){
	super.onStart();
	firstPoint = null;
	secondPoint = null;
	if (port != null)
	    port.removeOverlay(arcPreview);
    }


    public void mousePressed(MouseEvent e, Vec p, DrawContext view){
        if (!(dispatcher.kernel.getGeometry() instanceof Constraint))
            return;

	view.pick(selector, e.getX(), e.getY());
	
 	// Acts only when exactly one point was picked; other presses just refresh the preview.
 	if (selector.pointCount() == 1) {
            if (firstPoint == null) {
                startX = e.getX();
                startY = e.getY();
                firstPoint = selector.getPoint(0);
                dispatcher.kernel.setSelected(firstPoint, true);
                arcPreview.init(view, dispatcher);
                port = view;
                dispatcher.setStatus
		    (Localizer.getMessage(getKeyPrefix()+
		       "1"));

            } else if (secondPoint == null) {
                secondPoint = selector.getPoint(0);
				// The same point twice deselects it and restarts at status 0.
				if (secondPoint == firstPoint) {
					dispatcher.kernel.setSelected(firstPoint, false);
					firstPoint = null;
					secondPoint = null;
					dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+
		    				"0"));
					
				} 
				else {
					dispatcher.kernel.setSelected(secondPoint, true);
					dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+
		    				"2"));

				}
            } else if (thirdPoint == null) {
                thirdPoint = selector.getPoint(0);
                dispatcher.kernel.setSelected(thirdPoint, true);
                createArc();
	    dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+
		    "0"));

            }
        }
	// Every press updates the preview end to that press position.
	view.transform.toWorld(e.getX(), e.getY(),mousePoint);
	if (firstPoint != null && secondPoint != null) {
            arcPreview.setPoints(firstPoint.coords, secondPoint.coords, mousePoint);
            port.addOverlay(arcPreview);
        } 
	Dispatcher.repainter.repaint(dispatcher);
    };

    public void mouseClicked
	(MouseEvent e, Vec p, DrawContext view){
	int x =e.getX();
	int y =e.getY();
	view.transform.toWorld(x, y,mousePoint); 
        if (!(dispatcher.kernel.getGeometry() instanceof Constraint))
            return;
	// Squared offsets above 9 mean more than three pixels on an axis, e.g. start 100,100 and click
	// 104,101 gives 16, while 102,102 gives 4 and 4.
	if (firstPoint != null && 
		secondPoint == null && 
			((x- startX)* ( x- startX)> 9 || (y-startY)*(y-startY) > 9)) {
	    // Midpoint is taken in screen pixels with integer division, then converted to world.
	    view.transform.toWorld((x+startX)/2, (y+startY)/2 ,midPoint); 
	    arcPreview.setPoints(firstPoint.coords, midPoint, mousePoint);
	    port.addOverlay(arcPreview);
	    
	    Dispatcher.repainter.repaint(dispatcher);

	}
	if (firstPoint != null && secondPoint != null) {
            arcPreview.setPoints(firstPoint.coords, secondPoint.coords, mousePoint);
            port.addOverlay(arcPreview);
                Dispatcher.repainter.repaint(dispatcher);
        }

    }
	
    /**
     * Inputs go in pick order; the default style is applied before update, prepare and commit.
     */
    private void createArc() {
        if (!(dispatcher.kernel.getGeometry() instanceof Constraint))
            return;

	ElementSet inputs = new ElementSet();
	inputs.add(firstPoint);
	inputs.add(secondPoint);
	inputs.add(thirdPoint);

	Algorithm alg = new Arc();
	alg.setGeometry(dispatcher.kernel.getGeometry());
	((Arc)alg).setArguments(inputs);
	PGElement [] child =
	    alg.createOutputs();
	child[0].applyStyle(dispatcher.defaultStyle); 
	alg.update();
	alg.prepare();
	alg.commit();
	PGElement f = dispatcher.addElement(child[0]);
	dispatcher.kernel.selectOnly(f);	
	Dispatcher.repainter.repaint(dispatcher);

        firstPoint = null;
        secondPoint = null;
        thirdPoint = null;
        // port was set at the first press, so it is non-null here.
        port.removeOverlay(arcPreview);

	dispatcher.history.record(null);
    }

    public void dispatchName(Dispatcher e){}
}
