/*
 * Builds the circle about a centre through a second point, rebuilt at each computation from the
 * two input points. acceptsInput takes exactly two points, and setInput passes them on in
 * selection order.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

/**
 * The circle about a centre through a point. Inputs: the centre, then the point.
 */
public class CircleMP extends ConstructionAlgorithm implements MultiAddable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        PGConic circle = (PGConic) outputs[0];
        markConic(circle, true);
        // The first selected point is the centre and the second the point on the circle, so
        // swapping them gives a different circle; geometry is handed in so the circle is built in
        // the current geometry.
        Projective.circleThrough(geometry, coordsOf(0), coordsOf(1), circle.matrix);
    }

    public int getKind() {
        return 0;
    }

    public boolean acceptsInput(ElementSet selection) {
        return selection.countAll() == 2 && selection.countPoints() == 2;
    }

    public void setInput(ElementSet elements) {
        setInputs(new PGElement[] {elements.getPoint(0), elements.getPoint(1)});
    }
}
