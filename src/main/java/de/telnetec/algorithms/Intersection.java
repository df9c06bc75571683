package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

/**
 * An intersection with several points as solutions, which may be complex. While the inputs move
 * the solutions are kept apart: each new set is ordered so that every output moves as little as
 * possible from where it was.
 */
public abstract class Intersection extends ConstructionAlgorithm {

    private Vec[] previous;

    /** How many intersection points there are. */
    protected abstract int solutionCount();

    /** Writes the intersection points into the given vectors. */
    protected abstract void solve(Vec[] solutions);

    protected PGElement[] newOutputs() {
        PGElement[] points = new PGElement[solutionCount()];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PGPoint();
        }
        return points;
    }

    protected void calculate() {
        Vec[] solutions = new Vec[outputs.length];
        for (int i = 0; i < solutions.length; i++) {
            solutions[i] = new Vec();
        }
        solve(solutions);
        for (int i = 0; i < solutions.length; i++) {
            Projective.unit(solutions[i]);
        }
        if (previous != null) {
            Projective.keepOrder(solutions, previous);
        } else {
            previous = new Vec[solutions.length];
        }
        for (int i = 0; i < solutions.length; i++) {
            output(i).assign(solutions[i]);
            previous[i] = new Vec(solutions[i]);
        }
    }
}
