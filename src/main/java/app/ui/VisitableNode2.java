/*
 * Hands this locus to a visitor, which builds its drawable primitive.
 */
package app.ui;

import app.ui.Visitor;

public class VisitableNode2 extends TracedLocus {

    public DrawableElement createPrimitive(Visitor v) {
        return v.createFor(this);
    }
}
