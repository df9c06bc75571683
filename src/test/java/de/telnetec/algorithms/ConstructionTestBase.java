package de.telnetec.algorithms;

import static org.junit.Assert.assertTrue;

import app.ui.Algorithm;
import app.ui.Matrix;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import org.junit.Before;

/**
 * Builds constructions the way the tools do: free points placed with a FreePoint, every other
 * element by running its algorithm (geometry, inputs, outputs, compute, finish) and adding the
 * outputs to the construction; points are moved through the construction, which brings the
 * dependent elements along.
 */
public abstract class ConstructionTestBase {

    protected Dispatcher dispatcher;

    @Before
    public void setUp() {
        // the program reads its settings before it builds a construction
        app.ui.Preferences.loadDefaults();
        dispatcher = new Dispatcher("algorithms-test-" + System.nanoTime());
    }

    protected PGPoint point(double x, double y) {
        FreePoint free = new FreePoint();
        free.setGeometry(dispatcher.kernel.getGeometry());
        free.createOutputs();
        free.bindElement(free.getOutput()[0], new Vec(x, y, 1.0));
        free.stopDrag();
        free.refresh();
        free.compute();
        free.updateOutputs();
        free.finish();
        return (PGPoint) dispatcher.addElement(free.getOutput()[0]);
    }

    protected PGElement[] build(Algorithm algorithm, PGElement... inputs) {
        algorithm.setGeometry(dispatcher.kernel.getGeometry());
        algorithm.setInputs(inputs);
        algorithm.createOutputs();
        algorithm.compute();
        algorithm.updateOutputs();
        algorithm.finish();
        PGElement[] made = algorithm.getOutput();
        PGElement[] added = new PGElement[made.length];
        for (int i = 0; i < made.length; i++) {
            added[i] = dispatcher.addElement(made[i]);
        }
        return added;
    }

    protected void move(PGPoint point, double x, double y) {
        dispatcher.kernel.moveElement(point, new Vec(x, y, 1.0));
    }

    /** p . l, relative to the sizes of both: 0 when the point lies on the line. */
    protected static double incidence(Vec p, Vec l) {
        Complex dot = new Complex().setDot(p, l);
        return dot.abs() / Math.sqrt(p.lengthSquared() * l.lengthSquared());
    }

    protected static void assertOnLine(Vec p, Vec l) {
        assertTrue("point " + p + " not on line " + l, incidence(p, l) < 1e-9);
    }

    protected static void assertOnConic(Vec p, Matrix c) {
        // the algorithms keep conic matrices at unit size
        Complex q = new Complex().setQuadraticForm(c, p);
        assertTrue("point " + p + " not on conic " + c, q.abs() / p.lengthSquared() < 1e-9);
    }

    protected static void assertAt(double x, double y, Vec p) {
        Vec d = new Vec(p).dehomogenize();
        assertTrue("expected (" + x + "," + y + ") but was " + d,
                Math.abs(d.real1 - x) < 1e-9 && Math.abs(d.real2 - y) < 1e-9 && Math.abs(d.imag1) < 1e-9
                        && Math.abs(d.imag2) < 1e-9);
    }
}
