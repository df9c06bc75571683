/*
 * Computes a point output at the mean of a polygon's corners: each corner is dehomogenized, the
 * corners are summed and divided by their count, and the result is scaled to unit length.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.PolygonElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

/**
 * The centre of a polygon: the mean of its corners.
 */
public class PolygonCenter extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint()};
    }

    protected int requiredInputs() {
        return 1;
    }

    protected void computeOutputs() {
        PolygonElement polygon = (PolygonElement) inputs[0];
        Vec sum = new Vec(0.0, 0.0, 0.0);
        int n = polygon.points.size();
        for (int i = 0; i < n; i++) {
            // Dehomogenizing before summing lets corner vectors stored at different scales count
            // equally in the mean.
            Vec corner = new Vec(((PGPoint) polygon.points.elementAt(i)).coords).dehomogenize();
            sum.add(corner);
        }
        // An empty polygon skips the division and leaves the zero sum, which unit returns
        // unscaled.
        if (n > 0) {
            sum.scale(1.0 / n);
        }
        Projective.unit(output(0).assign(sum));
    }

    public boolean isApplicable(ElementSet selection) {
        // The polygon is found through the selection's arc count and getArc, and computeOutputs
        // casts it to PolygonElement.
        return selection.countAll() == 1 && selection.countArcs() == 1;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getArc(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countArcs(), 1);
    }
}
