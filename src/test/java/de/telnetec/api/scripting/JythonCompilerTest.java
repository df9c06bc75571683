/*
 * Runs Python source through the dispatcher's Jython compiler against a fresh construction for
 * each test. setUp creates the dispatcher, looks the compiler up by class name, and collects
 * warnings and errors from the assignments' output into a buffer. point() adds a free point that a
 * script can then find by name. One test reads and moves a point from a script, and the other
 * checks that a syntax error yields no element and a message in the buffer.
 */
package de.telnetec.api.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.EditorMode;
import app.ui.Evaluable2;
import app.ui.Localizer;
import app.ui.MessageSink;
import app.ui.Preferences;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Python scripts compiled by the construction's Jython compiler run against the construction:
 * element(name) reaches its elements, and an error goes to the script output.
 */
public class JythonCompilerTest {

    private Dispatcher dispatcher;
    private EditorMode python;
    private final StringBuilder output = new StringBuilder();

    @BeforeClass
    public static void loadSettings() {
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
    }

    @Before
    public void setUp() {
        // The nanoTime suffix gives each test a dispatcher with its own name, so tests do not
        // share a construction.
        dispatcher = new Dispatcher("jython-test-" + System.nanoTime());
        python = dispatcher.getCompilerByName("de.telnetec.api.scripting.JythonCompiler");
        // Info messages are dropped, so only warnings and errors reach output, which
        // syntaxErrorIsReported inspects.
        dispatcher.getAssignments().addOutputListener(new MessageSink() {
            public void showWarning(String message) {
                output.append(message);
            }

            public void showError(String message) {
                output.append(message);
            }

            public void showInfo(String message) {
            }
        });
    }

    /**
     * Builds the point step by step: it creates the outputs, binds the homogeneous coordinates (x,
     * y, 1), then computes and finishes. Only then does it hand the output to the dispatcher,
     * whose returned element is the one the tests name and read.
     */
    private PGPoint point(double x, double y) {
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

    @Test
    public void scriptMovesAPoint() {
        // the construction keeps y downwards; the script sees (1, 2)
        PGPoint a = point(1.0, -2.0);
        Evaluable2 code = python.createElement(
                "a = element('" + a.getName() + "')\n"
                + "if a.getX() == 1.0 and a.getY() == 2.0:\n"
                + "    a.setXY(3, 4)\n", "test");
        // The compiler is switched on only for the span of the evaluation.
        python.setActive(true);
        code.evaluate();
        python.setActive(false);
        // the move is queued on the construction, as a drag is
        Dispatcher.taskQueue.finish(dispatcher);
        // Dehomogenizing divides by the third coordinate, so the script's setXY(3, 4) reads back
        // as (3, -4) with y kept downwards.
        Vec at = new Vec(a.coords).dehomogenize();
        assertEquals(3.0, at.real1, 1e-9);
        assertEquals(-4.0, at.real2, 1e-9);
    }

    @Test
    public void syntaxErrorIsReported() {
        // A parse error makes createElement return null, and the message must both start with the
        // prefix and name the kind of error.
        assertNull(python.createElement("x = (1,", "test"));
        assertTrue(output.toString(), output.toString().startsWith("Python error:"));
        assertTrue(output.toString(), output.toString().contains("SyntaxError"));
    }
}
