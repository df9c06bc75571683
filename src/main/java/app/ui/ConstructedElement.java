/*
 * A ScaleIndicator built from a PGElement and a DrawContext, adding nothing to the superclass
 * constructor.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

public class ConstructedElement extends ScaleIndicator {
    public ConstructedElement( PGElement el, DrawContext context ) {
        super( el, context );
    }
}
