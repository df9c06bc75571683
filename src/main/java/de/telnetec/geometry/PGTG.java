package de.telnetec.geometry;

import app.ui.DrawableElement;
import app.ui.TransformMode;
import app.ui.Visitor;

/**
 * A group of transformations, made by one algorithm; tools that take transformations may take
 * the group in place of its members.
 */
public class PGTG extends PGElement {

    public TransformMode[] transforms = new TransformMode[0];

    public String getTypeCode() {
        return "G";
    }

    public DrawableElement createPrimitive(Visitor visitor) {
        return visitor.createFor(this);
    }
}
