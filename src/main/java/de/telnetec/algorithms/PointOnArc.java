package de.telnetec.algorithms;

import app.ui.Matrix;
import app.ui.ToolHandler;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

/**
 * A point that moves on an arc: a place is taken along the line through the centre of the arc's
 * circle to the nearer of the two meets with the circle.
 */
public class PointOnArc extends DraggableAlgorithm implements ToolHandler {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint()};
    }

    protected int requiredInputs() {
        return 1;
    }

    protected void toState(Vec place, Vec out) {
        Matrix conic = matrixOf(0);
        Vec first = new Vec(), second = new Vec();
        new Vec(place).footPoints(conic, Projective.center(geometry, conic, new Vec()), first, second);
        out.assign(Projective.separation(second, place) < Projective.separation(first, place) ? second : first);
    }

    protected void place(Vec s) {
        Vec on = new Vec();
        toState(s, on);
        super.place(on);
    }

    protected void follow() {
        place(new Vec(state()));
    }
}
