/*
 * Mode that defines gravity by a segment between two points. Placed and adjusted endpoints are
 * drawn with point size 0, and adjusted ones are also unlabeled. Adding or choosing the segment
 * attaches a new Gravity bound to the segment, to the first and second elements and to the
 * simulation world, and applies the gravity style. Only the Gravity made on choice is registered
 * with the simulation, under 2, and it replaces the one set in onElementAdded.
 */
package de.telnetec.modes;

import app.ui.SegmentElement;

import de.telnetec.animations.Gravity;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * Adds a gravity defined by a segment between two points.
 */
public class AddGravity extends MultiAdd {

    private static final String[] LEGAL_PARAMETERS = { "algorithms.Segment" };
    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }

    public void onElementPlaced( PGElement p, int numToAdd ) {
	p.appearance.setPointSize( 0 );
    }

    public void onElementAdded( PGElement p,
			    int numToAdd ) {

	styleGravity(p);

	Gravity t = new Gravity();
	t.init( dispatcher );
	p.setBehavior( t );
	t.segment = (SegmentElement)p;
	t.start = (PGPoint)firstElement;
	t.end = (PGPoint)secondElement;
	t.world = dispatcher.simulation.world;
    }

    private void styleGravity( PGElement p ) {
	
	// Style 4 and color 1 are applied to the element's coordinate system as well as to its line.
	p.getCoordinateSystem().setColor( 1 );
	p.getCoordinateSystem().setStyle( 4 );

	p.appearance.setLineSize( 2 );
	p.appearance.setColor( 1 );
	p.appearance.labeled = false;
    }

    public PGElement adjustElement( PGElement e, int disc_ ) {
	e.appearance.setPointSize( 0 );
	e.appearance.setLabeled( false );
	return e;
    }

    public void onElementChosen( de.telnetec.geometry.PGElement p ) {

	Gravity t = new Gravity();
	t.init( dispatcher );
	p.setBehavior( t );
	t.segment = (SegmentElement)p;
	t.start = (PGPoint)firstElement;
	t.end = (PGPoint)secondElement;
	t.world = dispatcher.simulation.world;

	dispatcher.simulation.addBehavior( t, 2 );
	
	styleGravity( p );
    }

    public String getTypeKey(){ return "addgravity."+addableClass.getName(); }
    
}
