/*
 * Builds circles and a line from free points and checks that the intersection outputs lie on both
 * curves. It also checks that a line's two meets with a circle follow the line when it moves.
 */
package de.telnetec.algorithms;

import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import org.junit.Test;

/**
 * The intersections of a circle with a line and with another circle.
 */
public class IntersectionsTest extends ConstructionTestBase {

    @Test
    public void circleAndLineMeetTwice() {
        // The circle has centre (0, 0) and radius 5; the line through a and b is y = 3, which
        // meets the circle where x^2 = 25 - 9 = 16.
        PGPoint m = point(0, 0), r = point(5, 0);
        PGConic circle = (PGConic) build(new CircleMP(), m, r)[0];
        PGPoint a = point(-10, 3), b = point(10, 3);
        PGLine line = (PGLine) build(new Join(), a, b)[0];
        PGElement[] points = build(new IntersectionConicLine(), circle, line);
        Vec p = ((PGPoint) points[0]).coords, q = ((PGPoint) points[1]).coords;
        for (Vec v : new Vec[] {p, q}) {
            assertOnConic(v, circle.matrix);
            assertOnLine(v, line.coords);
        }
        // the meets are (-4, 3) and (4, 3)
        Vec left = new Vec(p).dehomogenize().real1 < 0 ? p : q;
        Vec right = left == p ? q : p;
        assertAt(-4, 3, left);
        assertAt(4, 3, right);
        // each output keeps its side while the line moves a little
        double leftBefore = new Vec(left).dehomogenize().real1;
        move(a, -10, 4);
        move(b, 10, 4);
        // left and right are read again after the move, so this relies on the outputs' coords
        // being updated in place; y = 4 gives x = ±3, since 9 + 16 = 25.
        assertAt(-3, 4, left);
        assertAt(3, 4, right);
        assertTrue(leftBefore < 0);
    }

    @Test
    public void twoCirclesMeet() {
        PGPoint m1 = point(0, 0), r1 = point(5, 0);
        // Both radii are 5 and the centres are (0, 0) and (6, 0), so the meets lie on x = 3, at
        // (3, ±4).
        PGPoint m2 = point(6, 0), r2 = point(1, 0);
        PGConic first = (PGConic) build(new CircleMP(), m1, r1)[0];
        PGConic second = (PGConic) build(new CircleMP(), m2, r2)[0];
        PGElement[] points = build(new IntersectionCircleCircle(), first, second);
        for (int i = 0; i < 2; i++) {
            Vec v = ((PGPoint) points[i]).coords;
            assertOnConic(v, first.matrix);
            assertOnConic(v, second.matrix);
            assertTrue(Math.abs(new Vec(v).dehomogenize().real1 - 3.0) < 1e-9);
        }
    }
}
