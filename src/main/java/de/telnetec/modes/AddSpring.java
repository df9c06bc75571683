/*
 * Mode that joins two masses with a spring. Each endpoint gets a Mass with the simulation's
 * friction; adjusted points are registered at once under 3 and 5, while placed ones are not. An
 * added segment is styled and gets a spring from createSpring, bound to its algorithm's two
 * inputs, with the default strength and friction. Choosing the segment rebinds that spring, resets
 * it and registers it under 2. styleElement and createSpring are the hooks that subclasses
 * override.
 */
package de.telnetec.modes;

import app.ui.SegmentElement;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * Adds a spring between two masses; subclasses choose the
 * spring type and its appearance.
 */
public class AddSpring extends MultiAdd {

    private static final String[] LEGAL_PARAMETERS = { "algorithms.Segment" };

    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }


    public PGElement adjustElement( de.telnetec.geometry.PGElement e, int disc_ ) {
	Mass m = new Mass();
	m.init( dispatcher );
	e.setBehavior( m );
	m.point = (PGPoint)e;
	m.friction = dispatcher.simulation.getFriction( dispatcher );
	
	dispatcher.simulation.addBehavior( m, 3 );
	dispatcher.simulation.addBehavior( m, 5 );
	return  e;
    }

    public void onElementPlaced( de.telnetec.geometry.PGElement e, int disc_ ) {
	PGPoint p = (PGPoint)e;
	Mass m = new Mass();
	m.init( dispatcher );
	p.setBehavior( m );
	m.point = p;
	m.friction = dispatcher.simulation.getFriction( dispatcher );
    }

    public void onElementAdded( de.telnetec.geometry.PGElement p,
			    int numToAdd ) {
	styleElement( p );

	Spring s = createSpring();
	p.setBehavior( s );

	s.init( dispatcher );
	s.segment = (SegmentElement)p;
	s.start = (PGPoint)p.algorithm.getInput()[0];
	s.end = (PGPoint)p.algorithm.getInput()[1];

	s.strength = dispatcher.simulation.getDefaultStrength();
	s.friction = dispatcher.simulation.getFriction( dispatcher );
	
    }

    public void onElementChosen( de.telnetec.geometry.PGElement p ) {

	// If onElementAdded never attached a spring, choosing registers nothing.
	Spring s = (Spring)p.getBehavior();
	if( s != null )
	{
	    // The segment is rebound from the algorithm's first output, and reset runs only after all
	    // three references are current.
	    s.segment = (SegmentElement)p.algorithm.getOutput()[0];
	    s.start = (PGPoint)p.algorithm.getInput()[0];
	    s.end = (PGPoint)p.algorithm.getInput()[1];
	    s.reset();
	    styleElement( p );

	    dispatcher.simulation.addBehavior( s, 2 );
	}
    }

    public void styleElement( PGElement p ) {
	p.appearance.setColor( 14 );
}

    public Spring createSpring() {
	return new Spring();
    }

    public String getTypeKey(){ return "addspring."+addableClass.getName(); }
    
}
