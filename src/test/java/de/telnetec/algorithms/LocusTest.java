package de.telnetec.algorithms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.Matrix;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import org.junit.Test;

/**
 * The locus of the midpoint of a fixed point and a point running round a circle is the circle of
 * half the radius about the midpoint of the fixed point and the centre.
 */
public class LocusTest extends ConstructionTestBase {

    @Test
    public void locusOfAMidpointTracesACircle() {
        PGPoint center = point(0, 0), rim = point(4, 0), fixed = point(2, 6);
        PGConic circle = (PGConic) build(new CircleMP(), center, rim)[0];
        PointOnCircle on = new PointOnCircle();
        on.setGeometry(dispatcher.kernel.getGeometry());
        on.setInputs(new PGElement[] {circle});
        on.createOutputs();
        on.bindElement(on.getOutput()[0], new Vec(0, 4, 1));
        on.stopDrag();
        on.refresh();
        on.compute();
        on.updateOutputs();
        on.finish();
        PGPoint mover = (PGPoint) dispatcher.addElement(on.getOutput()[0]);
        PGPoint mid = (PGPoint) build(new Mid(), fixed, mover)[0];
        Vec before = new Vec(mid.coords);

        Locus locus = new Locus();
        build(locus, mover, circle, mid);
        assertFalse(locus.degenerate);
        assertTrue(locus.traceData.length >= 20);
        Matrix expected = new Matrix();
        Projective.circleBySquaredRadius(new Vec(1, 3, 1), new de.telnetec.math.Complex(4, 0), expected);
        Projective.normalizeConic(expected);
        for (int i = 0; i < locus.traceData.length; i++) {
            assertOnConic(locus.traceData[i], expected);
        }
        // tracing leaves the construction as it was
        assertTrue(before.sameAs(mid.coords));

        LocusConic fit = new LocusConic();
        PGConic fitted = (PGConic) build(fit, mover, circle, mid)[0];
        assertTrue(Projective.separation(fitted.matrix, expected) < 1e-9);
    }
}
