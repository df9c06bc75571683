/*
 * Builds two free points and the line joining them through a dispatcher, then checks membership,
 * lookup, incidence after moves, undo and redo, and deletion of dependents. setUp records the
 * three additions as a single history step, which is why one undo empties the construction.
 * Incidence is tested with isCompatibleWith.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.Command;
import app.ui.FlatElement;
import app.ui.Preferences;

import de.telnetec.algorithms.Join;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.ToolTestBase;

import org.junit.Before;
import org.junit.Test;

/**
 * Two free points and the line through them, built through the dispatcher and its construction.
 */
public class KernelTest {

    private Dispatcher dispatcher;
    private PGPoint a, b;
    private PGLine line;

    @Before
    public void setUp() {
        Preferences.loadDefaults();
        dispatcher = new Dispatcher("kernel-test-" + System.nanoTime());
        a = ToolTestBase.freePoint(dispatcher, 0, 0);
        b = ToolTestBase.freePoint(dispatcher, 2, 1);
        line = (PGLine) dispatcher.createOutput(new Join(), new PGElement[] {a, b}, true);
        // Recording after all three additions makes them one step; the undo test relies on this,
        // as it expects zero elements afterwards.
        dispatcher.history.record((Command) null);
    }

    /** Whether the point lies on the line, up to rounding. */
    private static boolean incident(FlatElement p, FlatElement l) {
        return p.isCompatibleWith(l);
    }

    @Test
    public void constructionHoldsTheThreeElements() {
        assertEquals(3, dispatcher.kernel.elements.size());
        assertSame(a, dispatcher.kernel.findElement(a.name));
        assertTrue(incident(a, line));
        assertTrue(incident(b, line));
    }

    @Test
    public void movingAPointMovesTheLine() {
        dispatcher.kernel.moveElement(a, new Vec(1, 5, 1));
        // Coordinates are homogeneous, so dividing by real3 gives the Euclidean position.
        assertEquals(1.0, a.coords.real1 / a.coords.real3, 1e-9);
        assertEquals(5.0, a.coords.real2 / a.coords.real3, 1e-9);
        assertTrue(incident(a, line));
        assertTrue(incident(b, line));
        // After the move the line passes through (1, 5) and (2, 1), so y = 9 - 4x; at x = 0 it
        // gives 9, and (0, 0) lies off it.
        assertFalse(incident(new PGPointAt(0, 0), line));
    }

    @Test
    public void undoTakesBackTheStepAndRedoBringsItBack() {
        assertTrue(dispatcher.history.undo());
        assertEquals(0, dispatcher.kernel.elements.size());
        assertTrue(dispatcher.history.redo());
        assertEquals(3, dispatcher.kernel.elements.size());
        assertTrue(incident(a, line));
    }

    @Test
    public void deletingAPointDeletesTheLineAndUndoRestoresBoth() {
        // Deleting a removes the line that depends on it but keeps b, which does not.
        dispatcher.deleteElement(a);
        assertFalse(dispatcher.kernel.elements.contains(a));
        assertFalse(dispatcher.kernel.elements.contains(line));
        assertTrue(dispatcher.kernel.elements.contains(b));

        assertTrue(dispatcher.history.undo());
        assertTrue(dispatcher.kernel.elements.contains(a));
        assertTrue(dispatcher.kernel.elements.contains(line));
        // Moving b after undo checks that the restored line still follows its restored inputs.
        dispatcher.kernel.moveElement(b, new Vec(-3, 4, 1));
        assertTrue(incident(a, line));
        assertTrue(incident(b, line));
    }

    /** A point that is not part of the construction. */
    private static class PGPointAt extends PGPoint {
        /**
         * The point only sets its coordinates and is never added to a dispatcher.
         */
        PGPointAt(double x, double y) {
            coords.set(x, y, 1.0);
        }
    }
}
