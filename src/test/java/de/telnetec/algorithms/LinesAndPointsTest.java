/*
 * Builds lines and points from free points with the base class helpers, checks each result's
 * position or incidence, then moves an input point and checks the derived element again. The meet
 * of two parallel lines is their cross product, and its third coordinate must vanish against its
 * length. Perpendicular lines must have first two coordinates with a zero dot product.
 */
package de.telnetec.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import org.junit.Test;

/**
 * Joins, meets, midpoints, parallels and perpendiculars, and how they follow a moved point.
 */
public class LinesAndPointsTest extends ConstructionTestBase {

    @Test
    public void joinPassesThroughBothPoints() {
        PGPoint a = point(1, 2), b = point(4, -1);
        PGLine line = (PGLine) build(new Join(), a, b)[0];
        assertOnLine(a.coords, line.coords);
        assertOnLine(b.coords, line.coords);
        move(a, -3, 5);
        assertAt(-3, 5, a.coords);
        assertOnLine(a.coords, line.coords);
        assertOnLine(b.coords, line.coords);
    }

    @Test
    public void meetLiesOnBothLines() {
        PGPoint a = point(0, 0), b = point(2, 2), c = point(0, 3), d = point(3, 0);
        PGLine first = (PGLine) build(new Join(), a, b)[0];
        PGLine second = (PGLine) build(new Join(), c, d)[0];
        PGPoint meet = (PGPoint) build(new Meet(), first, second)[0];
        assertOnLine(meet.coords, first.coords);
        assertOnLine(meet.coords, second.coords);
        // First is y = x and second is x + y = 3, so they meet at (1.5, 1.5).
        assertAt(1.5, 1.5, meet.coords);
        move(d, 6, 0);
        // With d at (6, 0) the second line is x + 2y = 6, and on y = x that gives 3x = 6, so the
        // meet moves to (2, 2).
        assertAt(2, 2, meet.coords);
    }

    @Test
    public void midpointHalvesTheSegment() {
        PGPoint a = point(1, 1), b = point(5, 3);
        PGPoint mid = (PGPoint) build(new Mid(), a, b)[0];
        // The midpoint of (1, 1) and (5, 3) is (3, 2); after b moves to (-1, 7) it is (0, 4).
        assertAt(3, 2, mid.coords);
        move(b, -1, 7);
        assertAt(0, 4, mid.coords);
    }

    @Test
    public void parallelAndPerpendicular() {
        PGPoint a = point(0, 0), b = point(2, 1), p = point(1, 4);
        PGLine line = (PGLine) build(new Join(), a, b)[0];
        PGElement[] made = build(new Parallel(), line, p);
        PGLine parallel = (PGLine) made[0];
        PGLine perpendicular = (PGLine) build(new Orthogonal(), line, p)[0];
        assertOnLine(p.coords, parallel.coords);
        assertOnLine(p.coords, perpendicular.coords);
        // parallel lines meet at infinity; perpendicular normals have a zero dot product
        Vec meet = new Vec().cross(line.coords, parallel.coords);
        // Dividing by the vector's length makes the check independent of the scale of the
        // homogeneous coordinates.
        assertEquals(0.0, Math.hypot(meet.real3, meet.imag3) / Math.sqrt(meet.lengthSquared()), 1e-9);
        Vec n1 = new Vec(line.coords.real1, line.coords.real2, 0), n2 = new Vec(perpendicular.coords.real1,
                perpendicular.coords.real2, 0);
        // Dividing by both normals' lengths turns the dot product into the cosine of the angle
        // between them.
        assertEquals(0.0, new Complex().setDot(n1, n2).abs() / Math.sqrt(n1.lengthSquared() * n2.lengthSquared()),
                1e-9);
        move(b, -1, 3);
        assertOnLine(p.coords, parallel.coords);
        // The same vector is reused; after b moves, the parallel must still share the line's new
        // direction.
        meet.cross(line.coords, parallel.coords);
        assertTrue(Math.hypot(meet.real3, meet.imag3) / Math.sqrt(meet.lengthSquared()) < 1e-9);
    }
}
