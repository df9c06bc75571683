package de.telnetec.algorithms;

import app.ui.AttributeContext;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * An intersection with several points as solutions, which may be complex. While the inputs move
 * the solutions are kept apart: each new set is ordered so that every output moves as little as
 * possible from where it was, and a step that cannot tell them apart is reported to the tracer as
 * too large. The file keeps the order: when the outputs are not in the order the formula gives,
 * the order (the formula's index of each output, as the digits of a number) follows the inputs.
 */
public abstract class Intersection extends ConstructionAlgorithm {

    /** The solutions at the last finish: the positions the next ones are matched to. */
    private Vec[] previous;

    /** The order read from the file, applied at the first computation. */
    private int[] restoredOrder;

    private int traceFlags;

    /** How many intersection points there are. */
    protected abstract int solutionCount();

    /** Writes the intersection points, in the formula's order, into the given vectors. */
    protected abstract void solve(Vec[] solutions);

    protected PGElement[] newOutputs() {
        PGElement[] points = new PGElement[solutionCount()];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PGPoint();
        }
        return points;
    }

    private Vec[] freshSolutions() {
        Vec[] solutions = new Vec[outputs.length];
        for (int i = 0; i < solutions.length; i++) {
            solutions[i] = new Vec();
        }
        solve(solutions);
        for (int i = 0; i < solutions.length; i++) {
            Projective.unit(solutions[i]);
        }
        return solutions;
    }

    protected void computeOutputs() {
        Vec[] solutions = freshSolutions();
        traceFlags = 0;
        if (previous != null) {
            Projective.keepOrder(solutions, previous);
            traceFlags = ambiguous(solutions) ? 1 : 0;
        } else if (restoredOrder != null && restoredOrder.length == solutions.length) {
            Vec[] ordered = new Vec[solutions.length];
            for (int i = 0; i < ordered.length; i++) {
                ordered[i] = solutions[restoredOrder[i]];
            }
            solutions = ordered;
            restoredOrder = null;
        }
        for (int i = 0; i < solutions.length; i++) {
            output(i).assign(solutions[i]);
        }
    }

    /**
     * True when some output moved further than a third of the distance between the two nearest
     * solutions: then the matching to the previous positions is not safe.
     */
    private boolean ambiguous(Vec[] solutions) {
        double move = 0.0, gap = Double.POSITIVE_INFINITY;
        for (int i = 0; i < solutions.length; i++) {
            move = Math.max(move, Math.sqrt(Projective.separation(solutions[i], previous[i])));
            for (int j = i + 1; j < solutions.length; j++) {
                gap = Math.min(gap, Math.sqrt(Projective.separation(solutions[i], solutions[j])));
            }
        }
        return move > 1e-7 && gap > 1e-9 && move > gap / 3.0;
    }

    /** The solutions just found become the positions the next ones are matched to. */
    public void finish() {
        if (outputs.length > 0 && hasInputs()) {
            if (previous == null) {
                previous = new Vec[outputs.length];
            }
            for (int i = 0; i < outputs.length; i++) {
                previous[i] = new Vec(output(i));
            }
        }
        super.finish();
    }

    public int getTraceFlags() {
        return traceFlags;
    }

    public String format(AttributeContext context) {
        if (outputs.length == 0 || !hasInputs()) {
            return super.format(context);
        }
        Vec[] solutions = freshSolutions();
        StringBuffer digits = new StringBuffer();
        boolean identity = true;
        for (int i = 0; i < outputs.length; i++) {
            int best = 0;
            for (int k = 1; k < solutions.length; k++) {
                if (Projective.separation(solutions[k], output(i)) < Projective.separation(solutions[best], output(i))) {
                    best = k;
                }
            }
            identity &= best == i;
            digits.append(best);
        }
        if (identity) {
            return super.format(context);
        }
        return formatWith(context, new Complex(Double.parseDouble(digits.toString()), 0.0));
    }

    public boolean setArguments(Vector arguments) {
        if (!super.setArguments(arguments)) {
            return false;
        }
        Complex order = numberArgument(arguments, 0);
        if (order != null) {
            String digits = Long.toString(Math.round(order.real));
            int n = solutionCount();
            while (digits.length() < n) {
                digits = "0" + digits;
            }
            restoredOrder = new int[n];
            for (int i = 0; i < n; i++) {
                restoredOrder[i] = Math.min(digits.charAt(i) - '0', n - 1);
            }
        }
        return true;
    }
}
