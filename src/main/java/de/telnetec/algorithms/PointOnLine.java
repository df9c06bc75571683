package de.telnetec.algorithms;

import app.ui.ToolHandler;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

/**
 * A point that moves on a line (or a segment): a place is taken to its foot point on the line,
 * the meet of the line with the perpendicular through the place; when the line moves the point
 * goes to the foot point of where it was.
 */
public class PointOnLine extends DraggableAlgorithm implements ToolHandler {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint()};
    }

    protected int requiredInputs() {
        return 1;
    }

    protected void toState(Vec place, Vec out) {
        Vec line = coordsOf(0);
        Vec perpendicular = new Vec();
        geometryOrDefault().computeDirection(line, place, perpendicular);
        out.cross(line, perpendicular);
        if (out.isZero()) {
            // a place at infinity in the normal's direction: any point of the line will do
            out.assign(Projective.twoPointsOn(line)[0]);
        }
    }

    protected void follow() {
        Vec foot = new Vec();
        toState(new Vec(state()), foot);
        place(foot);
    }
}
