package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.FlagElement;
import app.ui.TracingAlgorithmBase;

import de.telnetec.geometry.PGElement;

/**
 * The angle at a vertex from the ray towards a first point to the ray towards a second point,
 * counterclockwise. Inputs: the vertex, the first point, the second point.
 */
public class AngleMark extends TracingAlgorithmBase implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new FlagElement()};
    }

    protected int requiredInputs() {
        return 3;
    }

    protected void computeOutputs() {
        FlagElement angle = (FlagElement) outputs[0];
        rayDirection(coordsOf(0), coordsOf(1), firstDirection);
        rayDirection(coordsOf(0), coordsOf(2), secondDirection);
        angle.vertex.assign(coordsOf(0));
        angle.firstDirection.assign(firstDirection);
        angle.secondDirection.assign(secondDirection);
        orientedAngle(firstDirection, secondDirection, true, angle.value);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 3 && selection.countPoints() == 3;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getPoint(1), selection.getPoint(0), selection.getPoint(2)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countPoints(), 3);
    }
}
