package de.telnetec.algorithms;

import app.ui.ArcConic;
import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;

/**
 * The circular arc from the first point through the second to the third: the circle through
 * the three points, drawn between the first and the third.
 */
public class Arc extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new ArcConic()};
    }

    protected int requiredInputs() {
        return 3;
    }

    protected void computeOutputs() {
        ArcConic arc = (ArcConic) outputs[0];
        markConic(arc, true);
        arc.pointA.assign(coordsOf(0));
        arc.pointB.assign(coordsOf(1));
        arc.pointC.assign(coordsOf(2));
        Projective.circleThroughThree(arc.pointA, arc.pointB, arc.pointC, arc.matrix);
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
