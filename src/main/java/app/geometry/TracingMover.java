/*
 * Moves a dragged element along a path in adaptive steps while the algorithms that depend on it
 * follow. trace keeps the controller's focus, lost flag and state stream consistent around one
 * call of tracePath, then updates the dependents' status and refreshes their loci. tracePath walks
 * a parameter lambda from 0 to 1, moving the element to points on a half circle and running probe
 * over the dependency program; probe's flags decide whether each step is kept, grown or halved.
 * initAll and endAll bracket the walk on every algorithm of the program.
 */
package app.geometry;

import app.ui.Algorithm;

import app.ui.Construction;
import app.ui.ElementHandler;

import de.telnetec.algorithms.Locus;
import de.telnetec.math.Complex;

import java.util.Vector;

import org.apache.log4j.Logger;

public class TracingMover {

    private final static Logger logger = 
        Logger.getLogger("de.telnetec.geometry.TracingMover");

    private Construction controller;

    public TracingMover(Construction controller) {
	this.controller = controller;

    }

    /**
     * parameter of the moved element on the current tracing step
     */
    public Complex current = new Complex();

    public Algorithm tracer;

    public void trace(ElementHandler eh) {

	// When focus moves to another element, the algorithms that depended on the previous focus are
	// updated first (all algorithms if there was none), and the state stream starts over.
	if ( controller.focus.current != eh ) {
	    if ( controller.focus.current != null ) {
		updateAll( (Vector) controller.getDependencyLists().get(controller.focus.current) );
	    } else
		updateAll( controller.getAlgorithms() );
	    controller.focus.current = eh;
	    controller.stateStream.reset( 0 );
	} else {
	    if ( controller.lost ) {

		// last trace got lost, advance the stepper
		controller.stateStream.advance( 0 );
	    } 
	}

	eh.stopDrag();

	Vector dependents = controller.getDependents( eh );
	if ( dependents==null ) 
	    dependents = new Vector();

	controller.dragged=false;

	boolean traceRet = tracePath(eh);

	// On success, the stream is advanced and the status refreshed a second time only when
	// retracing is allowed, trace mode is on and fast mode is off; otherwise the stream is reset.
	// A failed trace sets lost, so the next trace of the same element advances the stream.
	if (traceRet) {
	    controller.updateStatus(dependents);

	    if (controller.retraceAllowed && 
		controller.traceMode.value && !Construction.fastMode) {

		controller.stateStream.advance( 0 );

		controller.updateStatus( dependents );

		controller.dragged = true;
	    } else {
		controller.stateStream.reset( 0 );
	    }
	    controller.lost = false;

	} else {
	    controller.updateStatus( dependents );
	    controller.lost=true;
	}
	controller.refreshLociIn( dependents );
    }

    public boolean tracePath(ElementHandler x) {
	// find tracing program
	Vector program = (Vector)controller.getDependencyLists().get(x);
	if (program==null) {
	    logger.error("tracingprogram of "+x+" is null");
	    return true;
	}
	Vector using = controller.getDependents(x);

	Vector tracingProgram = using;

	// initialize variables
	double lambda = 0;
	double oldLambda = -1;
	// The first step covers half the path.
	double stepSize = (1-lambda)/2;

	// init
	initAll(program);

	boolean ret=true;
	int flags;

	// main loop
	// 0.0 <= lambda <= 1
	int stepCount = 0;

	while (lambda < 1.0) {
	    ++stepCount;
	    controller.drawDebugMarker( stepCount );

	    oldLambda = lambda;
	    lambda += stepSize;
		
	    // The last step refreshes the element instead of moving it, and runs the dependents list
	    // instead of the dependency program.
	    if (lambda >= 1) {
		lambda = 1;
		x.refresh();  
		tracingProgram = using;
	    } else {
		// move along a half circle from 0 to 1
		double angle = lambda * Math.PI;
                // lambda 0.5 gives angle pi/2 and the point 0.5 + 0.5i; lambda 0 and 1 map to 0
                // and 1.
                current.assign((1-Math.cos(angle))/2, Math.sin(angle)/2);
		x.moveTo(current);
		tracingProgram = program;
	    }

	    // execute alg
	    flags = probe( tracingProgram );
	    // Flag 0 grows the step by a quarter; 1 rewinds lambda and halves the step; 2 also grows
	    // the step but marks the whole trace as failed. Example: a step of 0.5 rejected at lambda
	    // 0.5 retries from 0 with 0.25.
	    switch (flags) {
	    case 0:
		// lambda accepted, perhaps enlarge stepSize
		stepSize = stepSize * 1.25;
		break;

	    case 1:
		// step too large
		lambda = oldLambda;
		stepSize = stepSize / 2;
		// if stepSize is equal to zero (rounded since lambda is large), 
		// something really went wrong
		if (lambda+stepSize <= lambda) {
		    // Gives up: the walk ends, the result is false and the focus is cleared, so the next
		    // trace of this element goes through the focus-change path.
		    logLost(lambda, current, x, tracer, program, 
			    using, tracingProgram);
		    lambda=1;
		    ret=false;
		    controller.focus.current=null;
		}
		break;
	    case 2:
		// lambda is accepted, but the trace is marked as failed
		stepSize = stepSize * 1.25;
		ret = false;
		break;
            default:
            }
	}

	// post_run
	endAll( program );

	if (stepCount>100 && Construction.debugGraphics!=null)
	    controller.drawDebugMarker( 205 );

	// The number of steps taken is left in Construction.counter.
	Construction.counter = stepCount;

	return ret;
    }

    // always returns true
    private boolean endAll(Vector program) {
	int size = program.size();
	Object prog;
	for (int i=0; i<size; ++i) {
	    prog = program.elementAt(i);
	    ((Algorithm)prog).end();
	}
	return true;
    }

    private void initAll(Vector program) {
	int size = program.size();
	Object prog;
	for (int i=0; i<size; ++i) {
	    prog = program.elementAt(i);
	    ((Algorithm)prog).init();

	}
    }
    
    /**
     * Begins a step on every non-Locus algorithm in order and records each one as tracer. A
     * too-large flag (bit 1) returns 1 at once, before any finishStep. Otherwise bit 2 on any
     * algorithm gives 2, and every algorithm in the list, Locus included, finishes the step.
     */
    private int probe(Vector tracingProgram) {
        int size = tracingProgram.size();
	Algorithm cg;
	int cat;
	int f = 0;
	for (int i=0; i<size; ++i) {
	    cg = (Algorithm)tracingProgram.elementAt(i);
	    
	    if (cg instanceof Locus) {
		continue;
	    }
	    

	    cg.beginStep();
	    if (controller.fastTrace) cg.refreshStep();
	    tracer=cg;

	    cat = cg.getTraceFlags();
	    if ( (cat & 1) != 0)
		return 1;
	    if ( (cat & 2) != 0)
		// kept unless a later step is too large
		f = 2;
    	}
	
	for (int i=0; i<size; ++i) {
	    cg = (Algorithm)tracingProgram.elementAt(i);
	    cg.finishStep(); 
    	}

       	return f;

    }

    /**
     * Logs the state when the step size has run out, then refreshes the element and runs one begin
     * and finish step over the list passed as dep.
     */
    private void logLost( double lambda, Complex drag, ElementHandler x, Algorithm tracer,
			  Vector program, Vector dep, Vector using ) {

	logger.debug( "=======================" );
	logger.debug( "I AM LOST!" );
	logger.debug( "Step too small at "+lambda );
	logger.debug( "Lambda is "+drag );
	logger.debug( "Moving "+x );
	logger.debug( "Tracer is "+tracer );
	logger.debug( "\nTracingprogram:\n"+program );
	logger.debug( "\nProgram:\n"+dep );
	logger.debug( "\nUsing:\n"+using );

	int size = dep.size();
	x.refresh();
	Algorithm cg;
	for (int i=0; i<size; ++i) {
	    cg = (Algorithm)dep.elementAt(i);
	    cg.beginStep();
	    cg.finishStep();
	    cg.getTraceFlags();
	}

    }

    /**
     * Calls update on every algorithm in the list, in order.
     */
    private void updateAll(Vector dep) {

	int size = dep.size();
	Object prog;
	for (int i=0; i<size; ++i) {
	    prog = dep.elementAt(i);
	    ( (Algorithm)prog).update();
    	}
    }

}
