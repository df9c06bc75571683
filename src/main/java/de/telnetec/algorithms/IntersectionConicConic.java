package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The four points where two conics meet: a degenerate conic of their pencil is split into two
 * lines, and each line is met with the first conic.
 */
public class IntersectionConicConic extends Intersection implements Definable {

    protected int solutionCount() {
        return 4;
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void solve(Vec[] solutions) {
        matrixOf(0).intersectConic(matrixOf(1), solutions[0], solutions[1], solutions[2], solutions[3]);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 2 && selection.countConics() == 2;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getConic(0), selection.getConic(1)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countConics(), 2);
    }
}
