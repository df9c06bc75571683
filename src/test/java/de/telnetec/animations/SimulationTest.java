package de.telnetec.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.DispatcherMode;

import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import org.junit.Before;
import org.junit.Test;

/**
 * The simulation without a construction around it: masses on points, forces and a floor, stepped
 * with advance(dt).
 */
public class SimulationTest {

    private static final double EPS = 1e-12;

    private DispatcherMode sim;

    @Before
    public void setUp() {
        sim = new DispatcherMode(null);
    }

    private static PGPoint point(double x, double y) {
        PGPoint p = new PGPoint();
        p.coords.set(x, y, 1);
        return p;
    }

    private Mass mass(double x, double y) {
        Mass m = new Mass();
        m.point = point(x, y);
        m.point.setBehavior(m);
        sim.addBehavior(m, 3);
        sim.addBehavior(m, 5);
        return m;
    }

    @Test
    public void massFallsByTheStepRule() {
        Mass m = mass(1, 0);
        Gravity g = new Gravity();
        g.start = point(0, 0);
        g.end = point(0, 2);
        g.world = sim.world;
        sim.addBehavior(g, 2);

        double dt = 0.02;
        int n = 50;
        for (int i = 0; i < n; i++)
            sim.advance(dt);

        // v_k = g k dt and x_k = x_(k-1) + v_k dt, so x_n = g dt^2 n(n+1)/2
        assertEquals(2 * dt * n, m.velocityY, EPS);
        assertEquals(2 * dt * dt * n * (n + 1) / 2, m.placeY, EPS);
        assertEquals(1, m.placeX, EPS);
        assertEquals(0, m.velocityX, EPS);
        assertEquals(n * dt, sim.time, EPS);
        // the energies the physics meter reads: kinetic 1/2 m v^2, potential -m g.x
        assertEquals(0.5 * m.velocityY * m.velocityY, sim.kinetic, EPS);
        assertEquals(-2 * m.placeY, sim.potential, EPS);
    }

    @Test
    public void springPullsTwoMassesTogether() {
        Mass a = mass(-2, 0);
        Mass b = mass(2, 0);
        Spring s = new Spring();
        s.start = a.point;
        s.end = b.point;
        s.strength = 1;
        s.reset();
        assertEquals(0, s.restLength, EPS);
        sim.addBehavior(s, 2);

        double before = s.getLength();
        for (int i = 0; i < 10; i++)
            sim.advance(0.05);

        assertTrue(s.getLength() < before);
        assertTrue(a.velocityX > 0);
        assertTrue(b.velocityX < 0);
        // equal and opposite forces: the centre stays put
        assertEquals(0, a.placeX + b.placeX, EPS);
        assertEquals(0, a.velocityX + b.velocityX, EPS);
    }

    @Test
    public void floorReflectsAMass() {
        Mass m = mass(3, 0.95);
        PGLine line = new PGLine();
        line.coords.set(0, 1, -1); // y = 1
        Floor f = new Floor();
        f.line = line;
        f.world = sim.world;
        sim.addBehavior(f, 4);
        m.velocityX = 1;
        m.velocityY = 2;

        sim.advance(0.05);

        // it would have reached y = 1.05; mirrored at y = 1 it is back at 0.95, moving up
        assertEquals(0.95, m.placeY, EPS);
        assertEquals(-2, m.velocityY, EPS);
        assertEquals(3.05, m.placeX, EPS);
        assertEquals(1, m.velocityX, EPS);
    }
}
