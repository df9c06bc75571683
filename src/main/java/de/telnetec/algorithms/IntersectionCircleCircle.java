package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The two points where two circles meet: the meets of the first circle with their radical line
 * (the two further meets, the circle points at infinity, are shared by all circles).
 */
public class IntersectionCircleCircle extends Intersection implements Definable {

    protected int solutionCount() {
        return 2;
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void solve(Vec[] solutions) {
        matrixOf(0).intersectCircle(matrixOf(1), solutions[0], solutions[1]);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 2 && selection.countConics() == 2
                && selection.getConic(0).euclideanCentered && selection.getConic(1).euclideanCentered;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getConic(0), selection.getConic(1)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countConics(), 2);
    }
}
