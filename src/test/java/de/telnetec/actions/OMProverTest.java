package de.telnetec.actions;

import static org.junit.Assert.assertTrue;

import app.ui.DispatchAction;
import app.ui.DispatchAction2;
import app.ui.GapProver;
import app.ui.Localizer;
import app.ui.Preferences;

import de.telnetec.NeedsDisplay;
import de.telnetec.algorithms.ConstructionTestBase;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;

/**
 * Prove with OpenMath, chosen as the Modes menu chooses it: the construction is written as an
 * OpenMath assertion, the prover's window names its thesis, and a proof asked for lists the
 * conditions and answers. The computer algebra system it hands the proof to is not to be had
 * (its stand-in never starts), so the answer is that the proof failed for that reason. The
 * window needs a display; without one the test is skipped.
 */
@Category(NeedsDisplay.class)
public class OMProverTest extends ConstructionTestBase {

    private Frame window;

    @BeforeClass
    public static void settings() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
    }

    @After
    public void close() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof GapProver) {
                ((GapProver) t).setCommand("STOP");
            }
        }
        if (window != null) {
            window.dispose();
        }
    }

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

    private String waitFor(String expected) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 200 && !shown.contains(expected); i++) {
            Thread.sleep(50);
            shown = text(window);
        }
        return shown;
    }

    @Test
    public void theProverAnswersForTheConstruction() throws Exception {
        PGPoint a = point(0, 0), b = point(4, 0);
        PGPoint mid = (PGPoint) build(new Mid(), a, b)[0];
        PGLine ab = (PGLine) build(new Join(), a, b)[0];

        DispatchAction action = dispatcher.functionLoader.findPlugin("actions.OMProver()");
        Dispatcher.taskQueue.post(DispatchAction2.obtain(action, null, false, dispatcher));
        Dispatcher.taskQueue.finish(dispatcher);
        for (int i = 0; i < 200 && window == null; i++) {
            Thread.sleep(50);
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "OpenMath".equals(f.getTitle())) {
                    window = f;
                }
            }
        }
        assertTrue("no prover window", window != null);
        String thesis = "Thesis: Incidence of: " + mid.name + " and " + ab.name + ".";
        String shown = waitFor(thesis);
        assertTrue(shown, shown.contains(thesis));

        final AbstractButton prove = button(window, "Proof using brackets");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                prove.doClick();
            }
        });
        shown = waitFor("Could not start GAP.");
        assertTrue(shown, shown.contains("{mid(" + mid.name + "; " + a.name + ", " + b.name + ")}"));
        assertTrue(shown, shown.contains("Proof failed."));
        assertTrue(shown, shown.contains(">>Could not start GAP."));
    }
}
