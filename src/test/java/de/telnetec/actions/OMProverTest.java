/*
 * Runs the OpenMath prover on a triangle with its medians, built in the base class's dispatcher,
 * in two ways. One test posts the menu action on the task queue, polls the AWT frames for the
 * "OpenMath" window, reads its text components and clicks its proof button. The other starts a
 * GapProver directly on an assertion whose thesis has been swapped for a false one and reads its
 * output stream. Every wait is a bounded poll of 50 ms sleeps. After each test, any GapProver
 * threads still running get STOP and the window is disposed.
 */
package de.telnetec.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.ConstructionResult;
import app.ui.DispatchAction;
import app.ui.DispatchAction2;
import app.ui.GapProver;
import app.ui.Localizer;
import app.ui.OpenMathProver;
import app.ui.Preferences;

import de.telnetec.NeedsDisplay;
import de.telnetec.algorithms.ConstructionTestBase;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;

/**
 * Prove with OpenMath, chosen as the Modes menu chooses it: the construction is written as an
 * OpenMath assertion, the prover's window names its thesis, and a proof asked for lists the
 * conditions and hands the matrices to the computer algebra system GAP (the setting gap.command
 * starts it), which finds the proof. The window needs a display; without one the test is skipped.
 */
@Category(NeedsDisplay.class)
public class OMProverTest extends ConstructionTestBase {

    /**
     * Set by findWindow and disposed after each test.
     */
    private Frame window;

    @BeforeClass
    public static void settings() {
        // An assumption in @BeforeClass skips the whole class on a headless machine.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
    }

    @After
    public void close() {
        // Walks all live threads, since the prover thread is not kept by the first test. This
        // stops provers started by either test.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof GapProver) {
                ((GapProver) t).setCommand("STOP");
            }
        }
        if (window != null) {
            window.dispose();
        }
    }

    /**
     * Joins the text of every text component, depth first, one per line. Containers that are not
     * text components are searched recursively.
     */
    private static String text(Container c) {
        StringBuilder all = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof JTextComponent) {
                all.append(((JTextComponent) k).getText()).append('\n');
            } else if (k instanceof Container) {
                all.append(text((Container) k));
            }
        }
        return all.toString();
    }

    /**
     * Returns the first button, searching depth first, whose text equals the label exactly, or
     * null if there is none.
     */
    private static AbstractButton button(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 600 times at 50 ms, about 30 seconds. It returns the last text read, so the
     * caller's assertion message shows what was on screen.
     */
    private String waitFor(String expected) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 600 && !shown.contains(expected); i++) {
            Thread.sleep(50);
            shown = text(window);
        }
        return shown;
    }

    /** A triangle A, B, C with its medians: a = CD, b = AE, G = a meet b, c = BF. */
    private PGElement[] medians() {
        // Returns {E, G, BF}: the midpoint of BC, the meet of the medians CD and AE, and the third
        // median. The tests index it in that order.
        PGPoint a = point(0, 0), b = point(4, 0), c = point(1, 3);
        PGPoint d = (PGPoint) build(new Mid(), a, b)[0];
        PGPoint e = (PGPoint) build(new Mid(), b, c)[0];
        PGPoint f = (PGPoint) build(new Mid(), c, a)[0];
        PGLine cd = (PGLine) build(new Join(), c, d)[0];
        PGLine ae = (PGLine) build(new Join(), a, e)[0];
        PGPoint g = (PGPoint) build(new Meet(), cd, ae)[0];
        PGLine bf = (PGLine) build(new Join(), b, f)[0];
        return new PGElement[] {e, g, bf};
    }

    private void findWindow() throws InterruptedException {
        // Waits up to 200 × 50 ms, about 10 seconds. If several showing frames have the title, the
        // last one scanned is kept.
        for (int i = 0; i < 200 && window == null; i++) {
            Thread.sleep(50);
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "OpenMath".equals(f.getTitle())) {
                    window = f;
                }
            }
        }
        assertTrue("no prover window", window != null);
    }

    @Test
    public void theMediansMeetInOnePoint() throws Exception {
        PGElement[] egc = medians();

        DispatchAction action = dispatcher.functionLoader.findPlugin("actions.OMProver()");
        // finish returns once the action has run, but the window may appear later, hence
        // findWindow's polling.
        Dispatcher.taskQueue.post(DispatchAction2.obtain(action, null, false, dispatcher));
        Dispatcher.taskQueue.finish(dispatcher);
        findWindow();
        String thesis = "Thesis: Incidence of: " + egc[1].name + " and " + egc[2].name + ".";
        String shown = waitFor(thesis);
        assertTrue(shown, shown.contains(thesis));

        final AbstractButton prove = button(window, "Proof using brackets");
        // The click runs on the event dispatch thread, and invokeAndWait returns only after
        // doClick has run.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                prove.doClick();
            }
        });
        shown = waitFor("Result:");
        // The listed conditions include a midpoint condition whose first argument is E.
        assertTrue(shown, shown.contains("{mid(" + egc[0].name + "; "));
        assertTrue(shown, shown.contains("Found a proof for thesis 1."));
        assertFalse(shown, shown.contains("Proof failed."));
    }

    /** E on BF is false; the lines with a midpoint's four points must not prove it. */
    @Test
    public void aMidpointOnAnotherMedianIsNotProved() throws Exception {
        PGElement[] egc = medians();
        ConstructionResult script = new ConstructionResult(Main.getApi(dispatcher.kernelID), "OM");
        dispatcher.kernel.exportTo(script);
        OMApplication assertion = (OMApplication) script.toOpenMath();
        // The thesis is rebuilt as E incident with BF and combined with the original assertion
        // symbol and configuration.
        OMApplication thesis = new OMApplication();
        thesis.addElement(new OMSymbol("plangeo1", "incident"));
        thesis.addElement(new OMVariable(egc[0].name));
        thesis.addElement(new OMVariable(egc[2].name));
        OMApplication changed = new OMApplication();
        changed.addElement(assertion.getElementAt(0));
        changed.addElement(assertion.getElementAt(1));
        changed.addElement(thesis);

        // Creating the monitor opens the prover window; findWindow stores it so that close
        // disposes it.
        OpenMathProver monitor = new OpenMathProver(script);
        findWindow();
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // GAP is started with the gap.command setting. Its output goes to an autoflushing stream
        // over the byte buffer that the loop below polls.
        GapProver prover = new GapProver(changed, Preferences.getProperty("gap.command"), false, false,
                new PrintStream(shown, true), script.construction, monitor);
        prover.start();
        prover.setCommand("PROVE");
        // Stops at either final message or after about 30 seconds. The assertions then require the
        // count of theses and "No proof found."
        for (int i = 0; i < 600 && !shown.toString().contains("No proof found.") && !shown.toString().contains("Proof failed."); i++) {
            Thread.sleep(50);
        }
        assertTrue(shown.toString(), shown.toString().contains("Number of possible theses:"));
        assertTrue(shown.toString(), shown.toString().contains("No proof found."));
    }
}
