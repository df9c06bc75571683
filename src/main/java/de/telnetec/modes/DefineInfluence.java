/*
 * Links geometry elements to an influence blocker and previews the link as a segment on Euclidean
 * ports. A first mouse release that picks exactly one InfluenceBlocker arms the tool: that blocker
 * is stored, activated and its click position becomes p1. Clicks while armed select the picked
 * elements, set p2 and switch on the preview that drawOverlay paints. The next release calls
 * toggleInfluence on the kernel selection and then disarms. The tool re-registers itself as a
 * drawable with whichever DrawContext was last released on, so the overlay follows the active
 * view.
 */
package de.telnetec.modes;

import app.ui.DrawContext;
import app.ui.AbstractMode;
import app.ui.Drawable2;
import app.ui.ElementSet;
import app.ui.ElementView;
import app.ui.InfluenceBlocker;
import app.ui.PointConstructor;
import app.ui.PointOnConicAnimation;
import app.ui.SegmentElement;
import app.ui.SegmentLabel;
import app.ui.Localizer;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class DefineInfluence extends AbstractMode implements Drawable2 {
    public PointConstructor constructor;
    public DrawContext clicked;
    

    /**
     * Endpoints of the preview segment: p1 is set when a blocker is armed and p2 on each armed
     * click, and the segment reads both through the endpoints set.
     */
    private PGPoint p1= new PGPoint();
    private PGPoint p2= new PGPoint();
    private Segment s= new Segment();
    private SegmentLabel seglab;

    public InfluenceBlocker blocker = null;
    public PGElement element = null;


    /**
     * Set by mouseClicked while armed and cleared on every release, so the preview only shows
     * between the arming release and the toggling release.
     */
    private boolean draw;

    public DrawContext port = null;
    
    public DefineInfluence() {

    }


    /**
     * Reused input set for the preview segment; createPreview clears it before adding the two
     * points so it never holds more than p1 and p2.
     */
    private ElementSet endpoints= new ElementSet();

    public void attachDispatcher(Dispatcher d) {
        super.attachDispatcher(d);
    }
        
    public void selectPort(DrawContext cc) {
        port = cc;
        if (cc instanceof EuclideanPort) {
            // The preview label exists only for Euclidean ports, and drawOverlay checks the same
            // type before touching seglab.
            seglab=createPreview(s,p1,p2,cc);
        }
    }

    /**
     * Builds a segment algorithm on start and end, styles its output and wraps it in a label for
     * cc; non-Euclidean contexts get null. Because the segment keeps the point objects as input,
     * later changes to their coords followed by segment.update() move the preview without
     * rebuilding it.
     */
    private SegmentLabel createPreview(Segment segment,
                                       PGPoint start,
                                       PGPoint end,
                                       DrawContext cc) {
        if (cc instanceof EuclideanPort) {
            endpoints.clear();
            endpoints.add(start);
            endpoints.add(end);

            segment.setConstruction(dispatcher.kernel.getGeometry());
            segment.setInput(endpoints);
            SegmentElement seg=
                (SegmentElement) segment.createOutput() [0];

            seg.applyDefaults(dispatcher.idSource);
            seg.getAppearance().setStyle(22);
            seg.getAppearance().setLabeled(false);
            seg.getAppearance().setLineSize(2);
            seg.getDecoration().set(1, 2, 100, 8);
            SegmentLabel label=new SegmentLabel(seg, cc);
            label.element=seg;
            return label;
        }
        return null;
    }


    public void resetTool() {
        super.resetTool();
       	dispatcher.kernel.clearSelection();
        constructor = dispatcher.constructor;
        Dispatcher.interactionMode.update(dispatcher);
        dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+"0"));
    }



    public void onStart() {
	super.onStart();
	dispatcher.kernel.clearSelection();
       	
        Dispatcher.interactionMode.update(dispatcher);
        if (clicked != null) {
            clicked.removeDrawable(this);
        }
    }


    public void mouseReleased(MouseEvent e, Vec uv,
                              DrawContext cc) {

	draw=false;
        // A release on a different context re-targets port and rebuilds the preview label for it.
        if (cc!= port) selectPort(cc);
 
	// Falls back to the dispatcher's constructor when resetTool has not run yet.
	if (constructor == null) {
	    constructor = dispatcher.constructor;
	}
	constructor.reset();
	cc.pick(constructor, e.getX(), e.getY());
	
	// Example: the first release on a blocker finds blocker null and one picked element, so it
	// arms. The next release finds blocker set and element null, toggles the current selection,
	// then clears both fields.
	if (blocker==null && constructor.elementCount()==1 && constructor.element(0) instanceof InfluenceBlocker) 
	    {
		blocker=(InfluenceBlocker) constructor.element(0);
		blocker.setActive(true);

		cc.transform.toWorld(e.getX(), e.getY(), worldPos);
		p1.coords.assign(worldPos);
		
            }
	else 
	    if (element == null)
		{
		    // element only holds the first picked element during the call; toggleInfluence works
		    // from the kernel selection, not from element.
		    element = constructor.firstElement();
		    toggleInfluence();
		    element = null;
		    blocker=null;
		}
	Dispatcher.interactionMode.update(dispatcher);
	// Moves the drawable registration so that only the latest released-on context draws the
	// overlay.
	if (clicked != null) {
	    clicked.removeDrawable(this);
	}
	clicked = cc;
        cc.addDrawable(this);
    }



   /**
    * Scratch vector shared by both handlers for screen-to-world results.
    */
   private Vec worldPos= new Vec();

    public void mouseClicked(MouseEvent e, Vec start,
                             DrawContext cc) {
        dispatcher.kernel.clearSelection();
	if (blocker!= null)
	    {
		draw=true;
		cc.pick(constructor,
			  e.getX(), e.getY());
	    
		// Selecting the picked elements is what makes them the targets of the toggle on the next
		// release.
		dispatcher.kernel.selectAll(constructor, true);
		blocker.setActive(true);
		
		// Exactly one picked point snaps p2 to that point; otherwise p2 is the raw world position
		// of the click.
		if (constructor.pointCount()==1)
		    worldPos.assign(constructor.point(0).coords);
		else cc.transform.toWorld(e.getX(), e.getY(), worldPos);
		p2.coords.assign(worldPos);
		
		s.update();
		port.addDrawable(this);
		Dispatcher.interactionMode.update(dispatcher);
	    }
    }



    public void draw(Graphics2D g, DrawContext cc) {
    }


	
    /**
     * Flips each selected element's link to the blocker and skips the blocker itself, so a mixed
     * selection can add some elements and remove others in one call. PointOnConicAnimation
     * elements are kept only in the blocker's dependents list. All other elements are linked by
     * both their constraint field and the blocker's influences list, and the two are always
     * changed together.
     */
    public void toggleInfluence() {
        ElementSet ss= dispatcher.kernel.getSelectedElements();
        
        for (int i= 0; i<ss.size(); i++) {
            PGElement el= ss.get(i);
            if (el==blocker) continue;

            if (el instanceof PointOnConicAnimation) {
                if (blocker.dependents.contains(el)) {
                    blocker.dependents.removeElement(el);
                }
                else {
                    blocker.dependents.addElement(el);
                }
            }
            else {
                // An element whose constraint is another blocker is treated as unlinked here and
                // is reassigned to this blocker.
                if (el.constraint==blocker) {
                    el.constraint=null;
                    blocker.influences.removeElement(el);
                }
                else  {
                    el.constraint=blocker;
                    blocker.influences.addElement(el);
                }
            }
        }
        Dispatcher.interactionMode.update(dispatcher);
    }



    /**
     * Paints the preview only on Euclidean contexts, the only ones for which selectPort builds a
     * label, and only while draw is set.
     */
    public void drawOverlay(Graphics2D g, DrawContext cc) {

        if (cc instanceof EuclideanPort) {
            if (draw) {
                seglab.refresh();
                seglab.draw(g);
            }
        }
    }
}
