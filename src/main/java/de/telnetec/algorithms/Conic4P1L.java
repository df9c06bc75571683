/*
 * Finds the two conics through four points that touch a line. TwoConics supplies the two output
 * matrices and solve fills them, with the points as inputs 0 to 3 and the line as input 4.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.Matrix;

import de.telnetec.geometry.PGElement;

/**
 * The two conics through four points that touch a line. Inputs: the four points, then the line.
 */
public class Conic4P1L extends TwoConics implements Definable {

    protected int requiredInputs() {
        return 5;
    }

    protected void solve(Matrix first, Matrix second) {
        // Both matrices are written by the one call, so first and second come out of a single
        // solve.
        Projective.conicsThroughFourTouching(coordsOf(0), coordsOf(1), coordsOf(2), coordsOf(3), coordsOf(4),
                first, second);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 5 && selection.countPoints() == 4 && selection.countLines() == 1;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getPoint(0), selection.getPoint(1), selection.getPoint(2),
                selection.getPoint(3), selection.getLine(0)});
    }

    /**
     * Points and the line are counted apart, each capped; two points and one line give 2 + 1 = 3.
     */
    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countPoints(), 4) + Math.min(selection.countLines(), 1);
    }
}
