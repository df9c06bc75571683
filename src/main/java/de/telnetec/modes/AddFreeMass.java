/*
 * Mode that places free masses. onPointAdded only binds a Mass to the point, while onElementAdded
 * also sets the friction, registers the mass under 3 and 5 and updates the simulation.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

public class AddFreeMass extends SingleAdd {

    public void onPointAdded( PGPoint p ) {
	    Mass m = new Mass();
	    m.init( dispatcher );
	    p.setBehavior( m );
	    m.point = p;
    }

    public void onElementAdded( PGElement p ) {
	    Mass m = new Mass();
	    m.init( dispatcher );
	    p.setBehavior( m );
	    m.point = (PGPoint)p;
	    m.friction = dispatcher.simulation.getFriction( dispatcher );
	    dispatcher.simulation.addBehavior( m, 3 );
	    dispatcher.simulation.addBehavior( m, 5 );
	    dispatcher.simulation.update();
    }

}
