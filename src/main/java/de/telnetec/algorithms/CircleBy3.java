package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

/**
 * The circle through three points: the conic through them and the two circle points. Three
 * points on a line give the line together with the line at infinity.
 */
public class CircleBy3 extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic()};
    }

    protected int requiredInputs() {
        return 3;
    }

    protected void computeOutputs() {
        PGConic circle = (PGConic) outputs[0];
        markConic(circle, true);
        Projective.circleThroughThree(coordsOf(0), coordsOf(1), coordsOf(2), circle.matrix);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 3 && selection.countPoints() == 3;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getPoint(0), selection.getPoint(1), selection.getPoint(2)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countPoints(), 3);
    }
}
