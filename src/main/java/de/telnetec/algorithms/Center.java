package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * The centre of a conic: the pole of the line at infinity, or for a circle of another geometry
 * its centre measured there.
 */
public class Center extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint()};
    }

    protected int requiredInputs() {
        return 1;
    }

    protected void computeOutputs() {
        Projective.center(geometry, matrixOf(0), output(0));
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 1 && selection.countConics() == 1;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getConic(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countConics(), 1);
    }
}
