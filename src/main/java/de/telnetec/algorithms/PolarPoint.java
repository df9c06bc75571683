package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;

/**
 * The polar of a point with respect to a conic: the line C p. Inputs: the conic, then the point.
 */
public class PolarPoint extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGLine()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        Projective.unit(matrixOf(0).apply(coordsOf(1), output(0)));
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 2 && selection.countConics() == 1 && selection.countPoints() == 1;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getConic(0), selection.getPoint(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countConics(), 1) + Math.min(selection.countPoints(), 1);
    }
}
