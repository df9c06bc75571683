/*
 * Mode that turns a chosen segment into a bouncer. Helper points that are placed or adjusted get
 * color 1 and point size 3, and an added segment gets line size 2, color 1 and no label. Choosing
 * the segment attaches a Bouncer bound to the segment, to the first and second picked elements and
 * to the simulation world. Only then is the Bouncer registered with the simulation under 4 and a
 * view refresh requested.
 */
package de.telnetec.modes;

import app.ui.SegmentElement;

import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

/**
 * Turns a segment between two points into a bouncer.
 */
public class AddBouncer extends MultiAdd {

    private static final String[] LEGAL_PARAMETERS = { "algorithms.Segment" };
    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }

    public void onElementAdded( PGElement p,
				int numToAdd ) {
	styleBounce(p);
    }

    public void onElementPlaced( de.telnetec.geometry.PGElement p,
				 int numToAdd ) {
	styleHelper(p);
    }
    
    private void styleHelper(PGElement p) {
	p.appearance.setColor(1);
	p.appearance.setPointSize( 3 );
    }

    private void styleBounce( PGElement p ) {
	p.appearance.setLineSize( 2 );
	p.appearance.setColor( 1 );
	p.appearance.labeled = false;
    }

    public PGElement adjustElement( PGElement e, int disc_ ) {
	styleHelper(e);
	return e;
    }

    public void onElementChosen( de.telnetec.geometry.PGElement p ) {

	Bouncer b = new Bouncer();
	b.init( dispatcher );
	p.setBehavior( b );
	b.segment = (SegmentElement)p;
	// firstElement and secondElement come from MultiAdd and must be points here, or these casts
	// throw ClassCastException.
	b.start = (PGPoint)firstElement;
	b.end = (PGPoint)secondElement;
	b.world = dispatcher.simulation.world;
	styleBounce(p);
	dispatcher.simulation.addBehavior( b, 4 );	
	Dispatcher.viewRefresher.refresh(dispatcher);
    }

    public String getTypeKey(){ return "addbouncer."+addableClass.getName(); }
    
}
