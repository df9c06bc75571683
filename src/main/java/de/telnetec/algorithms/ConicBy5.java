/*
 * Builds the one conic through five points, the point form of the five-line conic. isApplicable
 * takes exactly five points, setInputs copies them in selection order, and each computation
 * rewrites the output matrix.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

/**
 * The conic through five points.
 */
public class ConicBy5 extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic()};
    }

    protected int requiredInputs() {
        return 5;
    }

    protected void computeOutputs() {
        PGConic conic = (PGConic) outputs[0];
        markConic(conic, false);
        // The point vectors go in unchanged in input order, and the result is written into the
        // output conic's own matrix.
        Projective.conicThroughFive(coordsOf(0), coordsOf(1), coordsOf(2), coordsOf(3), coordsOf(4),
                conic.matrix);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 5 && selection.countPoints() == 5;
    }

    public void setInputs(ElementSet selection) {
        PGElement[] points = new PGElement[5];
        for (int i = 0; i < 5; i++) {
            points[i] = selection.getPoint(i);
        }
        setInputs(points);
    }

    public int nextElementIndex(ElementSet selection) {
        // Capped at 5, so a sixth point adds nothing; two points chosen give 2.
        return Math.min(selection.countPoints(), 5);
    }
}
