package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * A vertical line the user moves to the left and right.
 */
public class VerticalLine extends DirectedLine {

    protected Vec direction() {
        return Vec.VERTICAL;
    }
}
