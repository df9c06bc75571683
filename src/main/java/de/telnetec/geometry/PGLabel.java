package de.telnetec.geometry;

import core.DrawableElement;
import core.TextElementBase;
import core.Visitor;

/**
 * Label element; it only marks its target as labeled.
 */
public class PGLabel extends TextElementBase {

    public void setLabelFor(StringPGPair gl) {
        labelElement(gl.element);
    }

    public void labelElement(PGElement ld) {
        ld.appearance.setLabeled(true);
    }

    /**
     * A label produces no drawable of its own.
     */
    public DrawableElement createPrimitive(Visitor vc) {
        return null;
    }
}
