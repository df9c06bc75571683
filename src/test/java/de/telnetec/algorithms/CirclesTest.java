/*
 * Builds circles and a conic from free points and checks incidence, both right after building and
 * after moving an input.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import org.junit.Test;

/**
 * Circles through three points and about a centre, and conics through five points.
 */
public class CirclesTest extends ConstructionTestBase {

    @Test
    public void circleThroughThreePoints() {
        PGPoint a = point(0, 0), b = point(4, 0), c = point(0, 2);
        PGConic circle = (PGConic) build(new CircleBy3(), a, b, c)[0];
        assertOnConic(a.coords, circle.matrix);
        assertOnConic(b.coords, circle.matrix);
        assertOnConic(c.coords, circle.matrix);
        // the centre is the middle of the hypotenuse, (2, 1); the radius sqrt 5
        assertOnConic(new Vec(4, 2, 1), circle.matrix);
        PGPoint center = (PGPoint) build(new Center(), circle)[0];
        assertAt(2, 1, center.coords);
        // With c at (0, -6) the right angle is still at a, so the centre moves to the middle of
        // (4, 0) and (0, -6), which is (2, -3).
        move(c, 0, -6);
        assertOnConic(c.coords, circle.matrix);
        assertOnConic(a.coords, circle.matrix);
        assertAt(2, -3, center.coords);
    }

    @Test
    public void circleAboutACentre() {
        PGPoint m = point(1, 1), p = point(4, 5);
        PGConic circle = (PGConic) build(new CircleMP(), m, p)[0];
        assertOnConic(p.coords, circle.matrix);
        assertOnConic(new Vec(6, 1, 1), circle.matrix);
        assertOnConic(new Vec(1, -4, 1), circle.matrix);
        // With m at (4, 1) the radius becomes 4, the distance to p at (4, 5), so (8, 1) lies on
        // the circle.
        move(m, 4, 1);
        assertOnConic(new Vec(8, 1, 1), circle.matrix);
    }

    @Test
    public void conicThroughFivePoints() {
        // All five points lie on x^2 + y^2/4 = 1; for the last one, 0.36 + 2.56/4 = 1.
        PGPoint[] p = {point(1, 0), point(-1, 0), point(0, 2), point(0, -2), point(0.6, 1.6)};
        PGConic conic = (PGConic) build(new ConicBy5(), p[0], p[1], p[2], p[3], p[4])[0];
        for (int i = 0; i < p.length; i++) {
            assertOnConic(p[i].coords, conic.matrix);
        }
    }
}
