package de.telnetec.algorithms;

import app.ui.Matrix;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The point where two circles meet besides a point already known: the second meet of their
 * radical line, which runs through the known point, with the first circle. Inputs: the two
 * circles and the known point.
 */
public class OtherIntersectionCC extends ConstructionAlgorithm {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint()};
    }

    protected int requiredInputs() {
        return 3;
    }

    protected void computeOutputs() {
        Matrix first = matrixOf(0), second = matrixOf(1);
        // b00 * first - a00 * second has no quadratic terms: the radical line with the line at
        // infinity
        Matrix d = new Matrix().assign(first).multiply(new Complex(second.m00r, second.m00i));
        d.add(new Matrix().assign(second).multiply(new Complex(-first.m00r, -first.m00i)));
        Vec radical = new Vec(d.m02r + d.m20r, d.m02i + d.m20i, d.m12r + d.m21r, d.m12i + d.m21i, d.m22r, d.m22i);
        Projective.otherPoint(first, radical, coordsOf(2), output(0));
    }
}
