package de.telnetec.actions.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.ConsolePane;
import app.ui.EditorMode;
import app.ui.Evaluable2;
import app.ui.FileOps;
import app.ui.Localizer;
import app.ui.Preferences;
import app.ui.ScriptAssignments;
import app.ui.ScriptValue;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.ports.Dispatcher;

import java.awt.EventQueue;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JTextPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The script editor's jobs without its window: a line of the shell is compiled by the compiler
 * the editor takes, evaluated and printed into the console pane; a script of the Draw event runs
 * again on every redraw of the construction.
 */
public class ScriptEditorJobsTest {

    @BeforeClass
    public static void loadSettings() {
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
    }

    /** What the shell (OpenScriptFrame.runShellCommand) prints for one line. */
    private static String shellOutput(Dispatcher dispatcher, String command) throws Exception {
        EditorMode compiler = dispatcher.getCompilerByName(
                "de.telnetec.geometry.formula.CindyScriptCompiler");
        compiler.setActive(true);
        compiler.setEnabled(true);
        Evaluable2 code = compiler.createElement(command, "Shell");
        ScriptValue s = code == null ? null : code.isDefined() ? (ScriptValue) code : code.evaluate();
        compiler.setEnabled(false);
        compiler.setActive(false);
        ConsolePane pane = new ConsolePane();
        pane.printInput(1, command);
        pane.printOutput(1, s.format(dispatcher.formats));
        settle();
        return ((JTextPane) pane.getComponent()).getText();
    }

    /** Waits until the window thread has done what was asked of it, such as a redraw. */
    private static void settle() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void shellEvaluatesALineIntoItsValue() throws Exception {
        Dispatcher dispatcher = new Dispatcher("shell-test-" + System.nanoTime());
        assertEquals("in [1]= [1,2]+[3,4]\nout[1]= [4,6]  \n", shellOutput(dispatcher, "[1,2]+[3,4]"));
        // the shell keeps its variables and functions from line to line
        shellOutput(dispatcher, "f(x):=x^2; a=3");
        assertTrue(shellOutput(dispatcher, "f(a)+1").contains("out[1]= 10 "));
        // a line that does not parse prints the compiler's error
        assertTrue(shellOutput(dispatcher, "1+(2").contains("out[1]= ERROR: open without close"));
    }

    @Test
    public void drawScriptRunsOnEachRedraw() throws Exception {
        Dispatcher dispatcher = new Dispatcher("draw-test-" + System.nanoTime());
        ScriptAssignments scripts = dispatcher.getAssignments();
        String engine = CindyScriptCompiler.class.getName();
        // as the editor adds them: a script per event
        scripts.addScript(engine, null, "Init", "n=0;");
        scripts.addScript(engine, null, "Draw", "n=n+1; draw([1,2]);");
        scripts.start();
        settle();
        double before = count(dispatcher);
        for (int i = 0; i < 3; i++) {
            // a change of the construction asks for a redraw (Dispatcher.fire), the view refresher
            // then flushes it
            dispatcher.finishScript(3);
            dispatcher.flushPending();
        }
        assertEquals(before + 3, count(dispatcher), 0.0);
        // without a change nothing is redrawn
        dispatcher.flushPending();
        assertEquals(before + 3, count(dispatcher), 0.0);
    }

    @Test
    public void scriptsOfALoadedConstructionRun() throws Exception {
        Dispatcher saved = new Dispatcher("save-test-" + System.nanoTime());
        String engine = CindyScriptCompiler.class.getName();
        saved.getAssignments().addScript(engine, null, "Init", "n=0;");
        saved.getAssignments().addScript(engine, null, "Draw", "n=n+1;");
        StringWriter file = new StringWriter();
        PrintWriter writer = new PrintWriter(file);
        saved.writeAssignments(writer);
        writer.flush();
        Dispatcher loaded = new Dispatcher("load-test-" + System.nanoTime());
        assertEquals(1, FileOps.loadDocument(loaded, "//Cindy-2.0\nGeometry := Euclidean;\n" + file));
        settle();
        // the Initialisation script ran (n is a number), the Draw script runs on a redraw
        double before = count(loaded);
        loaded.finishScript(3);
        loaded.flushPending();
        assertEquals(before + 1, count(loaded), 0.0);
    }

    private static double count(Dispatcher dispatcher) {
        EditorMode compiler = dispatcher.getCompilerByName(CindyScriptCompiler.class.getName());
        ScriptValue n = compiler.createElement("n", "test").evaluate();
        assertEquals(2, n.getType());
        return ((de.telnetec.math.Complex) n).real;
    }
}
