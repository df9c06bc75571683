package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The two points where a line meets a conic; they coincide for a tangent and are complex for a
 * line that misses the conic. Inputs: the conic, then the line.
 */
public class IntersectionConicLine extends Intersection implements Definable {

    protected int solutionCount() {
        return 2;
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void solve(Vec[] solutions) {
        matrixOf(0).intersectLine(coordsOf(1), solutions[0], solutions[1]);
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
