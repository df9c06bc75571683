package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * The point where two lines meet: the cross product of their coordinates. Parallel lines meet in
 * a point at infinity.
 */
public class Meet extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        Projective.unit(output(0).cross(coordsOf(0), coordsOf(1)));
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 2 && selection.countLines() == 2;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getLine(0), selection.getLine(1)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countLines(), 2);
    }
}
