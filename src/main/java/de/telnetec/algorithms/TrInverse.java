/*
 * Builds the inverse of one transformation element. A selection of a single TransformMode tangent
 * is passed to setInputs, and computeOutputs copies that matrix into the output, inverts it and
 * calls update.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.TransformMode;

import de.telnetec.geometry.PGElement;

/**
 * The inverse of a transformation: the inverse of its matrix.
 */
public class TrInverse extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new TransformMode()};
    }

    protected int requiredInputs() {
        return 1;
    }

    protected void computeOutputs() {
        ((TransformMode) outputs[0]).matrix.assign(((TransformMode) inputs[0]).matrix).invert().update();
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 1 && selection.countTangents() == 1
                && selection.getTangent(0) instanceof TransformMode;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getTangent(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        // The number of chosen tangents, capped at 1: 0 before the choice, then 1.
        return Math.min(selection.countTangents(), 1);
    }
}
