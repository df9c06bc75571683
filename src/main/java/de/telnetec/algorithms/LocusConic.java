package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The conic a locus runs on: the conic through five of its positions spread over the road. When
 * the locus is a conic this element can take its place.
 */
public class LocusConic extends Locus {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic()};
    }

    protected void computeOutputs() {
        super.computeOutputs();
        PGConic conic = (PGConic) outputs[0];
        markConic(conic, false);
        Vec[] p = traceData;
        int n = p.length;
        if (n < 5) {
            return;
        }
        Projective.conicThroughFive(p[0], p[n / 5], p[2 * n / 5], p[3 * n / 5], p[4 * n / 5], conic.matrix);
    }
}
