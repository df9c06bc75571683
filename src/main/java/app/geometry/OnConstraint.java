/*
 * A one-argument constraint whose allowed-types list starts with TYPE_BASE, while accepts()
 * answers true only for TYPE_ALT1 and TYPE_ALT2. copy builds a fresh instance with the same count,
 * so types added to the returned Vector later are not carried into the copy.
 */
package app.geometry;

import app.ui.Anonymizable;
import app.ui.ConstraintBase;
import app.ui.IntegerCollection;

import java.util.Vector;

public class OnConstraint extends ConstraintBase implements Anonymizable {
    private Vector allowedTypes = new Vector();

    public OnConstraint( int cnt ) {
    	super( cnt );
    	allowedTypes.add( Anonymizable.TYPE_BASE );
    }

    public Vector getAllowedTypes() {
    	return allowedTypes;
    }

    public String getTypeName() {
    	return "ConOn";
    }

    public boolean accepts( Integer type ) {
    	return    type.equals( Anonymizable.TYPE_ALT1 )
    		   ||
    		type.equals( Anonymizable.TYPE_ALT2 );
    }

    public int getArity() {
    	return 1;
    }

    public IntegerCollection copy() {
        return new OnConstraint( getCount() );
    }
}
