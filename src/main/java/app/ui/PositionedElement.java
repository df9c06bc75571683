/*
 * Adds nothing to ElementLabel; it passes element and context on.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

public class PositionedElement extends ElementLabel { 

    public PositionedElement(PGElement el, DrawContext pa) {
        super(el, pa);
    }


}
