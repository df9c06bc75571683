/*
 * Variant of AddSpring whose springs are of type 1 and whose segments get setRendering(true) in
 * place of color 14; the mass and registration handling is inherited unchanged.
 */
package de.telnetec.modes;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;

public class AddLongSpring extends AddSpring {

    private static final String[] LEGAL_PARAMETERS = { "algorithms.Segment" };

    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }

    public void styleElement( PGElement p ) {
	p.appearance.setRendering( true );
}

    public Spring createSpring() {
	Spring s = new Spring();
	s.type = 1;
	return s;
    }

    public String getTypeKey(){ return "addlongspring."+addableClass.getName(); }
    
}
