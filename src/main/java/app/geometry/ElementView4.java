/*
 * An ElementLabel for one element and drawing context that adds nothing to its parent class.
 */
package app.geometry;

import app.ui.DrawContext;
import app.ui.ElementLabel;

import de.telnetec.geometry.PGElement;

public class ElementView4 extends ElementLabel {
    public ElementView4(final PGElement e, final DrawContext view) {
        super(e, view);
    }
}
