package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.Matrix;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * The pole of a line with respect to a conic (the point whose polar the line is): C^-1 l, taken
 * with the adjugate so that it also exists for degenerate conics. Inputs: the conic, then the
 * line.
 */
public class PolarLine extends ConstructionAlgorithm implements Definable {

    private final Matrix dual = new Matrix();

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        dual.assign(matrixOf(0)).invert();
        Projective.unit(dual.apply(coordsOf(1), output(0)));
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 2 && selection.countConics() == 1 && selection.countLines() == 1;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getConic(0), selection.getLine(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countConics(), 1) + Math.min(selection.countLines(), 1);
    }
}
