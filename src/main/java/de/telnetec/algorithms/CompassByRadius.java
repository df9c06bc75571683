package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.NumberElement;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

/**
 * The compass with a measured radius: the circle about a point whose radius is the value of a
 * number element (a measured distance, say). Inputs: the centre, then the number.
 */
public class CompassByRadius extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        PGConic circle = (PGConic) outputs[0];
        markConic(circle, true);
        Projective.circleWithRadius(geometry, coordsOf(0), ((NumberElement) inputs[1]).value, circle.matrix);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 2 && selection.countPoints() == 1 && selection.countFigures() == 1;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getPoint(0), selection.getFigure(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countPoints(), 1) + Math.min(selection.countFigures(), 1);
    }
}
