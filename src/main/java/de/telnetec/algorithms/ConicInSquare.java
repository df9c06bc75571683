package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.Matrix;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The conic inscribed in the quadrilateral of four points, touching its sides AB, BC, CD and DA,
 * whose centre is the mean of the four corners (for a square: its incircle). The line conics
 * touching the four sides are l (B D^T + D B^T) + m (A C^T + C A^T); with the corners scaled to
 * z = 1 the centre, the pole of the line at infinity, is l (B + D) + m (A + C), so l = m gives the
 * mean of the corners.
 */
public class ConicInSquare extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic()};
    }

    protected int requiredInputs() {
        return 4;
    }

    protected void computeOutputs() {
        PGConic conic = (PGConic) outputs[0];
        markConic(conic, false);
        Vec a = new Vec(coordsOf(0)).dehomogenize(), b = new Vec(coordsOf(1)).dehomogenize();
        Vec c = new Vec(coordsOf(2)).dehomogenize(), d = new Vec(coordsOf(3)).dehomogenize();
        Matrix dual = new Matrix().set(b, d).add(new Matrix().set(a, c));
        Projective.dualConic(dual, conic.matrix);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 4 && selection.countPoints() == 4;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getPoint(0), selection.getPoint(1), selection.getPoint(2),
                selection.getPoint(3)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countPoints(), 4);
    }
}
