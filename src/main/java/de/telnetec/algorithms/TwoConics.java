package de.telnetec.algorithms;

import app.ui.Matrix;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

/**
 * An algorithm with two conics as solutions. The two are kept apart while the inputs move: each
 * new pair is ordered so that every output changes as little as possible.
 */
public abstract class TwoConics extends ConstructionAlgorithm {

    private final Matrix previousFirst = new Matrix();
    private final Matrix previousSecond = new Matrix();
    private boolean computed;

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic(), new PGConic()};
    }

    /** Writes the two solutions into the matrices. */
    protected abstract void solve(Matrix first, Matrix second);

    /** Whether the solutions have no fixed order, so that they are kept apart by continuity. */
    protected boolean tracksOrder() {
        return true;
    }

    protected void computeOutputs() {
        PGConic first = (PGConic) outputs[0], second = (PGConic) outputs[1];
        markConic(first, false);
        markConic(second, false);
        solve(first.matrix, second.matrix);
        if (computed && tracksOrder()) {
            Projective.keepOrder(first.matrix, second.matrix, previousFirst, previousSecond);
        }
    }

    /** The conics just found are the ones the next are matched to. */
    public void finish() {
        if (outputs.length == 2 && hasInputs()) {
            previousFirst.assign(((PGConic) outputs[0]).matrix);
            previousSecond.assign(((PGConic) outputs[1]).matrix);
            computed = true;
        }
        super.finish();
    }
}
