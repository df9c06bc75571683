/*
 * Composes two transformation elements into a third. isApplicable accepts exactly two
 * TransformMode tangents, setInputs passes them on in their chosen order, and computeOutputs
 * builds the product matrix and calls update on it.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.TransformMode;

import de.telnetec.geometry.PGElement;

/**
 * The composition of two transformations: first the first, then the second; its matrix is the
 * product of theirs, the second's on the left.
 */
public class TrCompose extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new TransformMode()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        // The order matters: inputs[0] is the transformation applied first.
        TransformMode first = (TransformMode) inputs[0], second = (TransformMode) inputs[1];
        ((TransformMode) outputs[0]).matrix.assign(second.matrix).multiply(first.matrix).update();
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 2 && selection.countTangents() == 2
                && selection.getTangent(0) instanceof TransformMode && selection.getTangent(1) instanceof TransformMode;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getTangent(0), selection.getTangent(1)});
    }

    public int nextElementIndex(ElementSet selection) {
        // The number of chosen tangents, capped at 2: it goes 0, 1, then 2 once both are chosen,
        // and stays 2 when more are chosen.
        return Math.min(selection.countTangents(), 2);
    }
}
