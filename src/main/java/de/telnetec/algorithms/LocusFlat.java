package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

/**
 * The flat a locus runs on: for a traced point the line through two of its positions, for a
 * traced line the point where two of its positions meet. When the locus lies on a line (or its
 * lines pass through a point) this element can take its place.
 */
public class LocusFlat extends Locus {

    protected PGElement[] newOutputs() {
        return new PGElement[] {tracer instanceof PGLine ? (PGElement) new PGPoint() : new PGLine()};
    }

    protected void computeOutputs() {
        super.computeOutputs();
        int n = traceData.length;
        if (n < 2) {
            return;
        }
        Projective.unit(output(0).cross(traceData[0], traceData[n / 2]));
    }
}
