package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

public class AddFreeMass extends SingleAdd {

    /**
     * Attaches a mass without friction and without registering it with the simulation.
     */
    public void onPointAdded( PGPoint p ) {
	    Mass m = new Mass();
	    m.init( kernel );
	    p.setBehavior( m );
	    m.point = p;
    }

    public void onElementAdded( PGElement p ) {
	    Mass m = new Mass();
	    m.init( kernel );
	    p.setBehavior( m );
	    m.point = (PGPoint)p;
	    m.friction = kernel.simulation.getFriction( kernel );
	    // Registered in groups 3 and 5, and then update is called so the mass takes effect
	    // immediately.
	    kernel.simulation.addBehavior( m, 3 );
	    kernel.simulation.addBehavior( m, 5 );
	    kernel.simulation.update();
    }

}
