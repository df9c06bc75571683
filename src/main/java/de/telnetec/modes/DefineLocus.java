/*
 * Builds a locus over three clicks: the mover, the road it runs along, and the tracer whose path
 * is drawn. Each press picks into construction, and handleClick calls the handler for the first of
 * mover, road and tracer that is still null. A handler may fill more than one slot, or clear
 * earlier slots when the user clicks an already chosen element again. Once all three are set, a
 * segment road builds a LocusInterval through createLocus. Any other road builds a Locus, which
 * can be swapped for a flat or conic fit when Cindy.replaceLoci is on and the locus is not
 * degenerate. statusKey holds the message suffix that is appended to the key prefix and shown
 * after each click.
 */
package de.telnetec.modes;

import app.ui.Algorithm;
import app.ui.Localizer;
import app.ui.Command;
import app.ui.AbstractMode;
import app.ui.DrawContext;
import app.ui.SegmentElement;
import app.ui.ToolHandler;
import app.ui.ElementHandler;
import app.ui.TracedLocus;
import app.ui.PointConstructor;

import de.telnetec.Cindy;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * locus construction mode.
 * select the mover, its road, then the tracer.
 */
public class DefineLocus extends AbstractMode {
	
        private static final Logger LOG= 
            Logger.getLogger(
                "de.telnetec.modes.DefineLocus");

	/**
	 * Algorithm instances bound to the geometry in attachDispatcher; each is replaced by a fresh,
	 * rebound one after it produces a locus.
	 */
	public Locus locus;
	public LocusConic conicLocus;
	public LocusFlat flatLocus;
	public LocusInterval intervalLocus;
	public PointConstructor construction;

	public PGElement road;
	public PGElement mover;
	public PGElement tracer;
	/**
	 * The kernel's dependency list for the mover's algorithm, used to test how the tracer depends
	 * on the mover.
	 */
	public java.util.Vector moverDependents;

	public String statusKey= "";

	private static Toolkit toolkit = Toolkit.getDefaultToolkit();

	public DefineLocus() {
		locus = new Locus();
		intervalLocus = new LocusInterval();
		conicLocus = new LocusConic();
		flatLocus = new LocusFlat();
	}

	


	public void resetTool() {
		super.resetTool();
		dispatcher.kernel.clearSelection();
		mover = null;
		road = null;
		tracer = null;
		construction = dispatcher.constructor;
		Dispatcher.interactionMode.update(dispatcher);
		dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+"_Startup"));
	}

	
	public void attachDispatcher(Dispatcher db) {
	    super.attachDispatcher(db);
	    locus.setConstruction(dispatcher.kernel.getGeometry());
	    conicLocus.setConstruction(dispatcher.kernel.getGeometry());
	    flatLocus.setConstruction(dispatcher.kernel.getGeometry());
	    intervalLocus.setConstruction(dispatcher.kernel.getGeometry());
	}


        public void mousePressed(MouseEvent e, Vec uv,
						 DrawContext cc) {
            cc.pick(construction, e.getX(), e.getY());
            handleClick();
        }



	public void mouseMoved(MouseEvent e, Vec uv,
      					   DrawContext cc) {
	}

	/**
	 * Keeps the first candidate of a click. A second candidate in the same click clears mover and
	 * returns false, so a click that hits two free points selects neither and ends with status
	 * _MoverMustBeUnique.
	 */
	private boolean selectMover(PGElement selection) {
	    if (mover == null) {
		mover = selection;
		return true;
	    }
	    else {
		mover= null;
		statusKey= "_MoverMustBeUnique";
		toolkit.beep();
		return false;
	    }
	}

	/**
	 * Same single-candidate rule as selectMover, applied to the road.
	 */
	private boolean selectRoad(PGElement selection) {
	    if (road == null) {
		road = selection;
		return true;
	    }
	    else {
		road= null;
		statusKey= "_RoadMustBeUnique";
		toolkit.beep();
		return false;
	    }
	}

	/**
	 * Same single-candidate rule as selectMover, applied to the tracer.
	 */
	private boolean selectTracer(PGElement selection) {
	    if (tracer == null) {
		tracer = selection;
		return true;
	    }
	    else {
		tracer= null;
		statusKey= "_TracerMustBeUnique";
		toolkit.beep();
		return false;
	    }
	}

	/**
	 * Only picked points, then lines, whose algorithm is an ElementHandler can become the mover.
	 * Other picks only change the status, which the mover branch below overwrites if a valid mover
	 * was found.
	 */
	private void handleStartupSelection() {
	    statusKey = "_Startup";
	    for (int i = 0; i < construction.pointCount(); i++) {
		PGElement selection = construction.point(i);
		if (selection.algorithm instanceof ElementHandler) {
		    if (!selectMover(selection)) return;
		}
		else statusKey = "_PointNotFree";		
	    }
	    for (int i = 0; i < construction.lineCount(); i++) {
		PGElement selection = construction.line(i);
		if (selection.algorithm instanceof ElementHandler) {
		    if (!selectMover(selection)) return;
		}
		else statusKey = "_LineNotFree";
	    }
        if (mover != null) {
            // The cast assumes the kernel stores each dependency list as a Vector keyed by
            // algorithm.
            moverDependents= (Vector)dispatcher.kernel.getDependencyLists().get(mover.algorithm);
            dispatcher.kernel.setSelected(mover, true);
            // For PointOnLine, PointOnCircle and Through movers, the road is the algorithm's first
            // input. The road stage is then skipped, and the next click goes straight to the
            // tracer.
            if (mover.algorithm instanceof PointOnLine) {
                road = mover.algorithm.getInputElements()[0];
                dispatcher.kernel.setSelected(road, true);
		statusKey = "_RoadLineUniquelyDeterminedSelectTracer";
	    }
            else
            if (mover.algorithm instanceof PointOnCircle) {
                road = mover.algorithm.getInputElements()[0];
                dispatcher.kernel.setSelected(road, true);
		statusKey = "_RoadCircleUniquelyDeterminedSelectTracer";
	    }
            else
            if (mover.algorithm instanceof Through)  {
            
                road= mover.algorithm.getInputElements()[0];
                dispatcher.kernel.setSelected(road, true);
		statusKey = "_RoadPointUniquelyDeterminedSelectTracer";
            }
            else
            if (mover.algorithm instanceof FreePoint) {
                // A FreePoint with no parents has no road to move along, so it is deselected and
                // dropped again.
                if (mover.parents.size()==0) {
		    statusKey = "_PointHasNoRoad";
                    toolkit.beep();
                    dispatcher.kernel.setSelected(mover,false);
                    mover=null;
                    moverDependents= null;
                }
                else {
                    statusKey = "_SelectRoadCL";
                }
            }
            else {
                statusKey = "_SelectRoad";
            }
        }
        else {
            // A click that picked nothing leaves statusKey at _Startup and stays silent; a beep
            // means something was picked but rejected.
            if (!statusKey.equals("_Startup")) {
                toolkit.beep();
            }
        }
    }


    /**
     * Clicking the mover again cancels it. Otherwise, for a point mover, the picked lines and then
     * conics that are among the mover's parents are the road candidates, so a road must be one of
     * the mover's own parents.
     */
    private void handleRoadSelection() {
	// the road must be a line or conic incident to the mover
	if (construction.contains(mover)) {
	    dispatcher.kernel.setSelected(mover, false);
	    statusKey = "_SelectNewMover";
	    mover = null;
	}
	else {
            if (mover instanceof PGPoint) {
                for (int i = 0; i < construction.lineCount(); i++) {
                    PGLine selection 
                        = construction.line(i);
                    if (mover.parents.contains(selection)) {
                        if (!selectRoad(selection)) {
                            return;
                        }
                    }
                }

                for (int i = 0; i < construction.conicCount(); i++) {
                    PGConic selection 
                        = construction.conic(i);
                    if (mover.parents.contains(selection)) {
                        if (!selectRoad(selection)) {
                            return;
                        }
                    }
                }
            }
            // Picked curves that are none of the mover's parents beep and keep the state; an empty
            // click changes nothing and stays silent.
            if (road == null && (construction.lineCount()!=0 || construction.conicCount()!=0)) {
                statusKey= "_RoadNotIncidentToMover";
                toolkit.beep();
                return;
            }
            if (road != null) {
                statusKey = "_SelectTracer";
                dispatcher.kernel.setSelected(road, true);
            }
        }
    }

        
    /**
     * True when some other PointOnLine algorithm among the mover's dependents has the tracer's
     * algorithm in its own dependency list, that is, when the tracer also depends on the mover
     * through a second point on a line.
     */
    private boolean hasPointOnLineDependency() {
        for (int i= 0; i< moverDependents.size(); i++) {
            Algorithm cg= (Algorithm) moverDependents.elementAt(i);
            if (cg != mover.algorithm  && cg instanceof PointOnLine) {
                Vector v=(Vector)dispatcher.kernel.getDependencyLists().get(cg);
                if (v.contains(tracer.algorithm)) return true;
            }
        }
        return false;
    }

    /**
     * Same test as hasPointOnLineDependency, but for Through algorithms; it feeds reverseLocus.
     */
    private boolean hasThroughDependency() {
        for (int i= 0; i< moverDependents.size(); i++) {
            Algorithm cg= (Algorithm) moverDependents.elementAt(i);
            if (cg != mover.algorithm  && cg instanceof Through) {
                Vector v=(Vector)dispatcher.kernel.getDependencyLists().get(cg);
                if (v.contains(tracer.algorithm)) return true;
            }
        }
        return false;
    }


    /**
     * Set when the tracer is chosen and passed negated to onSelectionChange of the new locus
     * element.
     */
    private boolean reverseLocus= false;

    /**
     * Clicking the mover clears mover and road. Clicking the road clears the road, and also the
     * mover when the mover's algorithm is a ToolHandler. Any other click picks the tracer from
     * points, lines, conics and other elements, in that order.
     */
    private void handleTracerSelection() {

	if (construction.contains(mover)) {
	    dispatcher.kernel.setSelected(mover, false);
	    dispatcher.kernel.setSelected(road, false);
	    mover = null;
	    road = null;
	    statusKey = "_SelectNewMover";
	}
	else
	    if (construction.contains(road)) {
		dispatcher.kernel.setSelected(road, false);
		road = null;
		statusKey = "_SelectNewRoad";
		if (mover.algorithm instanceof ToolHandler) {
		    dispatcher.kernel.setSelected(mover, false);
		    mover = null;
		    statusKey = "_SelectNewMover";
		}
	    } else {
		// With this flag true, the dependents test always passes, so any picked element can be the
		// tracer. Picking two elements in one click still fails in selectTracer.
		boolean allowAllElements= true;
		for (int i = 0; i < construction.pointCount(); i++) {
		    PGElement selection = construction.point(i);
		    if (moverDependents.contains(selection.algorithm) || allowAllElements) {
			if (!selectTracer(selection)) return;
		    }
		}
		for (int i = 0; i < construction.lineCount(); i++) {
		    PGElement selection = construction.line(i);
		    if (moverDependents.contains(selection.algorithm) || allowAllElements) {
			if (!selectTracer(selection)) return;
		    }
		}
		for (int i = 0; i < construction.conicCount(); i++) {
		    PGElement selection = construction.conic(i);
		    if (moverDependents.contains(selection.algorithm) || allowAllElements) {
			if (!selectTracer(selection)) return;
		    }
		}
		for (int i = 0; i < construction.otherCount(); i++) {
		    PGElement selection = construction.other(i);
		    if (moverDependents.contains(selection.algorithm) || allowAllElements) {
			if (!selectTracer(selection)) return;
		    }
		}
		if (tracer == null && construction.pointCount()!=0) {
		    statusKey = "_TracerNotDependentOnMover";
		    toolkit.beep();
		    return;
		}
		else {
            if (tracer != null) {
                
                // Example: a tracer computed directly from the mover with no Through in between
                // gives true; the same tracer reached through a Through algorithm gives false.
                reverseLocus= moverDependents.contains(
                    tracer.algorithm) && !hasThroughDependency();
                
                
                // The tracer is cleared, so the next click can choose a different one while mover
                // and road stay set.
                if (hasPointOnLineDependency()) {
                    statusKey= "_HasPointOnLine";
                    toolkit.beep();
                    tracer= null;
                    return;
                }
		 
                statusKey = "_GeneratingLocus";
                dispatcher.kernel.setSelected(tracer, true);
            }
		}
	    }
    }

    /**
     * Builds a locus for segment roads. It runs LocusInterval, copies the interval locus data into
     * the TracedLocus output and adds that output with a new appearance. It then copies the
     * tracer's look, using point size 3 for point tracers and visibility 2 for others. Finally it
     * clears all three slots, rebinds a fresh LocusInterval and records history, so the next click
     * starts a new locus.
     */
    public void createLocus() {
        Dispatcher.interactionMode.update(dispatcher);
        intervalLocus.setInputElements(
                new PGElement[] { mover, road, tracer });
                
        intervalLocus.createOutput();
        intervalLocus.update();
        
        intervalLocus.compute();
        
        intervalLocus.finish();
        
        PGElement tl= intervalLocus.getOutput()[0];
        ((TracedLocus)tl).locusData=intervalLocus.getLocusData();
        
        tl.onSelectionChange(
            !reverseLocus);

				
        tl.appearance = dispatcher.idSource.create();
        dispatcher.addElement(tl);

	dispatcher.kernel.setSelected(tl, true);
        tl.getAppearance().copyFrom(
                tracer.getAppearance());
                
        if (tracer instanceof PGPoint) {
            tl.getAppearance().setPointSize(3);
        }
        else {
	    tl.getAppearance().setVisibility(2);
        }
        // The status is shown from whatever key the tracer stage left, because handleClick returns
        // before its own status update on this path.
        dispatcher.kernel.setSelected(mover, false);
        dispatcher.kernel.setSelected(road, false);
        dispatcher.kernel.setSelected(tracer, false);
        mover = null;
        road = null;
        tracer = null;
        intervalLocus= new LocusInterval();
        intervalLocus.setConstruction(dispatcher.kernel.getGeometry());
	dispatcher.history.record((Command) null);
        Dispatcher.interactionMode.update(dispatcher);
        dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+statusKey));
    }


	/**
	 * Only one stage handler runs per click. Example: a click on a PointOnLine point fills mover
	 * and road together, and the following click fills the tracer and builds the locus inside that
	 * same call.
	 */
	public void handleClick() {
	    if (mover == null) {
		handleStartupSelection();
	    }
	    else if (road == null) {
		handleRoadSelection();
	    }
	    else if (tracer == null) {
		handleTracerSelection();
	    }

	    if (mover != null && road != null
		&& tracer != null) {
                
                // Segment roads take the interval path and return early, skipping the status
                // update at the end of this method.
                if (road instanceof SegmentElement) {
                    
                    createLocus();
                    
                    LOG.debug(
                        "Segment defined");
                    
                    return;
                }

                
                Dispatcher.interactionMode.update(dispatcher);
		locus.setInputElements(
			new PGElement[] { mover, road, tracer });
		
		locus.createOutput();
		
		locus.update();
		
		locus.compute();
		
		locus.finish();
		
                PGElement flatFit= null;
                PGElement conicFit= null;
		TracedLocus pel= (TracedLocus) locus.getOutput()[0];
                
                // The flat and conic fits reuse the traced data of the main locus instead of
                // tracing again, and they exist only on this branch, so flatFit and conicFit stay
                // null otherwise.
                if (!locus.degenerate&&Cindy.replaceLoci) {
                    System.err.println("insert");
                    LOG.debug("Conic Locus");
                    
                    pel.bindDispatcher(dispatcher);
		    
                    pel.invalidate();

                    ((Locus) conicLocus).traceData = locus.traceData;
                    conicLocus.setInputElements(locus.getInputElements());
                    conicLocus.createOutput();
                    conicLocus.getOutput()[0].bindDispatcher(dispatcher);
                    
                    conicLocus.update();
                    
                    conicLocus.compute();
                    conicLocus.finish();

                    
                    LOG.debug("Flat Locus");
                    ((Locus) flatLocus).traceData = locus.traceData;
                    flatLocus.setInputElements(locus.getInputElements());
                    
                    flatLocus.createOutput();
                    
                    flatLocus.getOutput()[0].bindDispatcher(dispatcher);

                    flatLocus.update();
                    
                    flatLocus.compute();
                    flatLocus.finish();

                    flatFit=flatLocus.getOutput()[0];
                    conicFit=conicLocus.getOutput()[0];
                    flatFit.appearance=dispatcher.idSource.create();
                    conicFit.appearance=dispatcher.idSource.create();
                    
                    pel.locusData=locus.getLocusData();
                }

                // addElement can hand back an element other than the one passed in; npel==pel
                // means pel itself was added.
                PGElement npel= dispatcher.addElement(pel);
                System.err.println("inserted "+npel);
                if (npel==pel&&Cindy.replaceLoci&&!locus.degenerate) {
                    System.err.println("test");
                    // When adding flatFit hands back pel, pel is removed and flatFit is added in
                    // its place with a fresh appearance. Otherwise flatFit is removed again and
                    // the conic fit is tried the same way; if neither matches, pel stays.
                    if (dispatcher.addElement(flatFit)==pel) {
                        dispatcher.removeElement(pel);
                        npel=dispatcher.addElement(flatFit);
                        flatFit.appearance=dispatcher.idSource.create();
                    }
                    else {
                        dispatcher.removeElement(flatFit);
                        if (dispatcher.addElement(conicFit)==pel) {
                            dispatcher.removeElement(pel);
                            npel=dispatcher.addElement(conicFit);
                            conicFit.appearance=dispatcher.idSource.create();
                        }
                        else {
                            dispatcher.removeElement(conicFit);
                        }
                    }
                    
                }
                dispatcher.kernel.setSelected(npel, true);
                
                npel.getAppearance().copyFrom(
                    tracer.getAppearance());
                    

                npel.onSelectionChange(
                    !reverseLocus);

                // Point size and visibility are only changed for a disabled result, unlike
                // createLocus, which always sets them.
                if (npel.isDisabled()) {
                    if (tracer instanceof PGPoint) {
			npel.getAppearance().setPointSize(3);
                    }
                    else {
			npel.getAppearance().setVisibility(2);
                    }
                }
		dispatcher.kernel.setSelected(mover, false);
		dispatcher.kernel.setSelected(road, false);
		dispatcher.kernel.setSelected(tracer, false);
		mover = null;
		road = null;
		tracer = null;
		// Fresh algorithm objects replace the used ones, whose outputs now belong to the
		// construction, and are rebound to the geometry just as in attachDispatcher.
		locus= new Locus();
                conicLocus= new LocusConic();
                flatLocus= new LocusFlat();
                locus.setConstruction(dispatcher.kernel.getGeometry());
                
                conicLocus.setConstruction(dispatcher.kernel.getGeometry());
                flatLocus.setConstruction(dispatcher.kernel.getGeometry());
		dispatcher.history.record((Command) null);
                Dispatcher.interactionMode.update(dispatcher);
	    }

            else
		Dispatcher.interactionMode.update(dispatcher);
	    
	    // Shows the status chosen by the stage that ran on this click, or the last one set when
	    // the locus was built.
	    dispatcher.setStatus(Localizer.getMessage(getKeyPrefix()+statusKey));
	}



    public void dispatchName(Dispatcher c) {
    }
}
