package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A line that keeps its direction and is moved parallel to itself: every position is a line
 * through the direction's point at infinity. A line given as the place is taken to the nearest
 * such line, l - (l.d / d.d) d.
 */
public abstract class DirectedLine extends DraggableAlgorithm {

    /** The point at infinity all positions of the line pass through. */
    protected abstract Vec direction();

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGLine()};
    }

    protected void toState(Vec place, Vec out) {
        Vec d = direction();
        Complex ld = new Complex().setDot(place, d);
        Complex dd = new Complex().setDot(d, d);
        Vec part = new Vec(d).scale(ld.divide(dd).flipSign());
        out.assign(place).add(part);
    }
}
