/*
 * Builds an exercise on a small construction in one dispatcher, writes its script after the
 * construction text, and loads that combined text into a second dispatcher. The loaded exercise
 * must keep both steps and the one arrow between them, be running, and have the goal line a hidden
 * in a macro. Building that line again with Join then returns the hidden element itself and stops
 * the exercise. Preferences, English strings and an application context are set up once before any
 * dispatcher is made.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.Join;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.exercises.ElementHint;
import de.telnetec.geometry.exercises.TextHint;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A teacher's exercise written into the construction file and read back: the steps and the arrow
 * are there, the goal is hidden, the exercise runs once the file is read, and building the goal
 * solves it.
 */
public class ExerciseFileTest {

    /**
     * Three free points and the line a through A and B; both dispatchers load this text, the
     * second with the exercise script appended.
     */
    private static final String CONSTRUCTION =
        "//Cindy-2.0\n"
        + "Geometry := Euclidean;\n"
        + "(\"A\") := FreePoint([0.0,0.0,1.0]);\n"
        + "(\"B\") := FreePoint([2.0,1.0,1.0]);\n"
        + "(\"C\") := FreePoint([-1.0,3.0,1.0]);\n"
        + "(\"a\") := Join(\"A\",\"B\");\n";

    @BeforeClass
    public static void settings() {
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
        new AppContext();
    }

    @Test
    public void anExportedExerciseRunsWhenRead() {
        Dispatcher teacher = new Dispatcher();
        assertEquals(1, FileOps.loadDocument(teacher, CONSTRUCTION));
        PGElement line = teacher.kernel.findElement("a");
        assertNotNull(line);
        Exercise exercise = teacher.getExercise();
        exercise.setSelection(Arrays.asList(new PGElement[] {
            teacher.kernel.findElement("A"), teacher.kernel.findElement("B")}));
        TextHint text = new TextHint("task", "Construct the line through A and B.");
        ElementSet goal = new ElementSet();
        goal.add(line);
        ElementHint step = new ElementHint("line", goal, "Join A and B.", "Well done.");
        step.setCompleted(true);
        exercise.insertStep(text, -1);
        exercise.insertStep(step, -1);
        assertNotNull(exercise.connect(text, step));
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        // The writer is flushed before the StringWriter is read, so the appended script is
        // complete.
        exercise.writeScript(pw, new ScriptWriter(pw));
        pw.flush();

        Dispatcher student = new Dispatcher();
        assertEquals(1, FileOps.loadDocument(student, CONSTRUCTION + out));
        Exercise read = student.getExercise();
        assertEquals(2, read.getStepCount());
        assertEquals(1, read.getArrowCount());
        assertTrue(read.isRunning());
        PGElement hidden = student.kernel.findElement("a");
        assertTrue(hidden.isInMacro());

        // The inputs come in the order B, A, the reverse of the file's Join; the result must still
        // be the same object as the hidden line, not a new one.
        PGElement built = student.createOutput(new Join(), new PGElement[] {
            student.kernel.findElement("B"), student.kernel.findElement("A")}, true);
        assertSame(hidden, built);
        assertFalse(read.isRunning());
    }
}
