package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * A horizontal line the user moves up and down.
 */
public class HorizontalLine extends DirectedLine {

    protected Vec direction() {
        return Vec.HORIZONTAL;
    }
}
