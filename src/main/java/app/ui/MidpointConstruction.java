package app.ui;

import java.util.Vector;

import nl.tue.win.riaca.openmath.codec.CodecException;
import nl.tue.win.riaca.openmath.lang.OMApplication;

/**
 * Encodes M as the midpoint of A and B: M lies on the line AB, and A, B, M and the point at
 * infinity U of that line are harmonic, (A, B; M, U) = -1. Seen from the circular point I the
 * cross ratio reads [I A M][I B U] = -[I A U][I B M]; the incidences of M and U with the line and
 * of U with the line at infinity are encoded with those lines.
 */
public class MidpointConstruction extends ConstructionStep2 {

    public MidpointConstruction(GapProver init, GeoElement mid, GeoElement[] ends) throws CodecException {
        super(init, "Midpoint " + mid, false);
        if (mid == null || ends.length != 2 || ends[0] == null || ends[1] == null)
            throw new CodecException("A midpoint needs itself and two known points.");

        GeoElement line = lineThrough(ends[0], ends[1]);
        link(line, mid);
        GeoElement far = pointAtInfinity(line);
        GeoElement viewpoint = ensureIndexVars()[0];

        // Items: the midpoint, the two end points, the point at infinity, the viewpoint.
        addItem(mid);
        addItem(ends[0]);
        addItem(ends[1]);
        addItem(far);
        addItem(viewpoint);
        pointRefs.add(mid);
        pointRefs.add(ends[0]);
        pointRefs.add(ends[1]);
    }

    public String toString() {
        return "mid(" + items.elementAt(0) + "; " + items.elementAt(1) + ", " + items.elementAt(2) + ")";
    }

    public void encode(OMApplication cd, Vector sigs, ConstructionStep2 step) throws CodecException {
        String m = items.elementAt(0).toString();
        String a = items.elementAt(1).toString();
        String b = items.elementAt(2).toString();
        String u = items.elementAt(3).toString();
        String x = items.elementAt(4).toString();
        String[] left = { TripleSorter.sortedSignature(x, a, m), TripleSorter.sortedSignature(x, b, u) };
        String[] right = { TripleSorter.sortedSignature(x, a, u), TripleSorter.sortedSignature(x, b, m) };
        addMatrixRow(left, right, -1, cd, sigs, step);
    }
}
