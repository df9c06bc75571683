/*
 * Turns on the labeled flag of a target element's appearance; createPrimitive returns null, so
 * this element draws nothing itself.
 */
package de.telnetec.geometry;

import app.ui.DrawableElement;
import app.ui.TextElementBase;
import app.ui.Visitor;

public class PGLabel extends TextElementBase {

    public void setLabelFor(StringPGPair gl) {
        labelElement(gl.element);
    }

    public void labelElement(PGElement ld) {
        ld.appearance.setLabeled(true);
    }

    public DrawableElement createPrimitive(Visitor vc) {
        return null;
    }
}
