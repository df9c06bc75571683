package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * The point where a line through a point of a conic meets the conic a second time. Inputs: the
 * conic, the line and the point already known.
 */
public class OtherIntersectionCL extends ConstructionAlgorithm {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint()};
    }

    protected int requiredInputs() {
        return 3;
    }

    protected void computeOutputs() {
        Projective.otherPoint(matrixOf(0), coordsOf(1), coordsOf(2), output(0));
    }
}
