package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.Matrix;

import de.telnetec.geometry.PGElement;

/**
 * The two conics that touch four lines and pass through a point: dual to the conics through
 * four points that touch a line. Inputs: the point, then the four lines.
 */
public class Conic1P4L extends TwoConics implements Definable {

    protected int requiredInputs() {
        return 5;
    }

    protected void solve(Matrix first, Matrix second) {
        Matrix dualFirst = new Matrix(), dualSecond = new Matrix();
        Projective.conicsThroughFourTouching(coordsOf(1), coordsOf(2), coordsOf(3), coordsOf(4), coordsOf(0),
                dualFirst, dualSecond);
        Projective.dualConic(dualFirst, first);
        Projective.dualConic(dualSecond, second);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 5 && selection.countPoints() == 1 && selection.countLines() == 4;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getPoint(0), selection.getLine(0), selection.getLine(1),
                selection.getLine(2), selection.getLine(3)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countPoints(), 1) + Math.min(selection.countLines(), 4);
    }
}
