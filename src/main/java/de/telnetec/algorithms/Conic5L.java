/*
 * Builds the one conic touching five lines, rebuilt at each computation from their coordinates.
 * isApplicable takes exactly five lines, which setInputs copies in selection order.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

/**
 * The conic touching five lines: dual to the conic through five points.
 */
public class Conic5L extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic()};
    }

    protected int requiredInputs() {
        return 5;
    }

    protected void computeOutputs() {
        PGConic conic = (PGConic) outputs[0];
        markConic(conic, false);
        // The five line vectors go in as they are, and the result is written straight into the
        // output's matrix.
        Projective.conicTangentToFive(coordsOf(0), coordsOf(1), coordsOf(2), coordsOf(3), coordsOf(4),
                conic.matrix);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 5 && selection.countLines() == 5;
    }

    public void setInputs(ElementSet selection) {
        PGElement[] lines = new PGElement[5];
        // Only the first five lines are read; isApplicable has already required exactly five.
        for (int i = 0; i < 5; i++) {
            lines[i] = selection.getLine(i);
        }
        setInputs(lines);
    }

    public int nextElementIndex(ElementSet selection) {
        // Capped at 5; three lines chosen give 3, and seven give 5.
        return Math.min(selection.countLines(), 5);
    }
}
