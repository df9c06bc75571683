/*
 * Mode that joins two masses with a spring of type 3 and colors the segment 14. An adjusted point
 * gets a Mass with charge 1 that is registered with the simulation at once under 3 and 5. A placed
 * point gets a Mass that is neither charged nor registered. An added segment gets a Spring bound
 * to its algorithm's two inputs, with the default strength and the simulation's friction. That
 * spring is registered, under 2, only when the segment is chosen.
 */
package de.telnetec.modes;

import app.ui.SegmentElement;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * Adds a spring of type 3 between two charged masses.
 */
public class AddElectro extends MultiAdd {

    private static final String[] LEGAL_PARAMETERS = { "algorithms.Segment" };
    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }


    public PGElement adjustElement( PGElement e, int disc_ ) {

	Mass m = new Mass();
	m.init( dispatcher );
	e.setBehavior( m );
	m.point = (PGPoint)e;
	// Only adjusted points are charged here; masses made in onElementPlaced keep whatever charge a
	// new Mass starts with.
	m.setCharge(1);
	m.friction = dispatcher.simulation.getFriction( dispatcher );
	
	dispatcher.simulation.addBehavior( m, 3 );
	dispatcher.simulation.addBehavior( m, 5 );
	return  e;
    }

    public void onElementPlaced( PGElement e, int disc_ ) {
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

	Spring s = (Spring)p.getBehavior();
	// Nothing is registered if onElementAdded never attached a spring; the segment is rebound from
	// the algorithm's first output, not from p itself.
	if( s != null )
	{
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
	Spring s = new Spring();
	s.type = 3;
	
	return s;
    }

    public String getTypeKey(){ return "addelectro."+addableClass.getName(); }
    
}
