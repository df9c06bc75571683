package app.ui;

import de.telnetec.geometry.PGElement;

public class TypedElement extends DockableWrapper {

    /** The colour of the element, as it was at the last refresh. */
    public java.awt.Color color;

    public TypedElement(DrawContext a, PGElement q) {
        super(q, a);
        // The element must be a ColoredElement or the cast throws. Its colour is copied here and
        // again on each refresh.
        ColoredElement qm=(ColoredElement)q;
        color=qm.color;
    }

    public boolean usesTrail() { return true; }

    public void refresh() {
        super.refresh();
        // Reread after super.refresh so any colour change is picked up.
        ColoredElement qm=(ColoredElement)((DrawableElement)this).element;
        color=qm.color;
    }

    public int computeLayer() {
        return 0;
    }

}
