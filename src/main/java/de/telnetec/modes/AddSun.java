/*
 * Mode that places a sun. An added point gets a Sun registered with the simulation under 2, is
 * drawn in color 5 at size 10 through onPointAdded, and a view refresh is requested.
 */
package de.telnetec.modes;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

/**
 * Adds a sun at a point.
 */
public class AddSun extends SingleAdd {

    public void onPointAdded( de.telnetec.geometry.PGPoint p ) {
	p.appearance.setColor( 5 );
	p.appearance.setPointSize(10);
    }

    public void onElementAdded( de.telnetec.geometry.PGElement p ){

	Sun t = new Sun();
	t.init( dispatcher );
	p.setBehavior( t );
	t.point = (PGPoint)p;
	dispatcher.simulation.addBehavior( t, 2 );

	onPointAdded( (PGPoint)p );
	// The world is assigned only after the Sun has been registered with the simulation.
	t.world = dispatcher.simulation.world;
	Dispatcher.viewRefresher.refresh(dispatcher);
    }
    
}
