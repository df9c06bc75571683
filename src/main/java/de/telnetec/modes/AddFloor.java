/*
 * Mode that turns an added horizontal line into a floor: a Floor bound to the line and the
 * simulation world is registered under 4, and the line is drawn with size 2 and color 1.
 */
package de.telnetec.modes;

import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;

public class AddFloor extends SingleAddHorizontalLine {

    public void onElementAdded( PGElement p ) {
	Floor f = new Floor();
	f.init( dispatcher );
	p.setBehavior( f );
	f.line = (PGLine)p;
	f.world = dispatcher.simulation.world;
	dispatcher.simulation.addBehavior( f, 4 );
	p.appearance.setLineSize( 2 );
	p.appearance.setColor( 1 );
    }

    public String getTypeKey(){ return "addfloor"+"."+"de.telnetec.algorithms.Join"; }
    
}
