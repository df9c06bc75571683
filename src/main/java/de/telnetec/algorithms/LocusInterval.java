package de.telnetec.algorithms;

import app.ui.SegmentElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The locus of a tracer while its mover runs along a segment, from the segment's start (t = 0)
 * to its end (t = 1); the trace ends at the ends of the segment.
 */
public class LocusInterval extends Locus {

    protected void takeRoles(PGElement theMover, PGElement theRoad, PGElement theTracer) {
        super.takeRoles(theMover, theRoad, theTracer);
        mode = SEGMENT_ROAD;
    }

    protected boolean beyondRoad(double t) {
        return t < -1e-9 || t > 1.0 + 1e-9;
    }

    protected double stepOf(int n) {
        return 1.0 / (n - 1);
    }

    /** The point (1 - t) start + t end of the segment. */
    protected Vec placeAt(double t) {
        if (!(road instanceof SegmentElement)) {
            return super.placeAt(t);
        }
        SegmentElement segment = (SegmentElement) road;
        Vec s = new Vec(segment.startPoint).dehomogenize(), e = new Vec(segment.endPoint).dehomogenize();
        return s.scale(1.0 - t).add(e.scale(t));
    }
}
