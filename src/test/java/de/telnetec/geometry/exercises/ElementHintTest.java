/*
 * Builds an exercise on a fresh construction holding points A, B and C, with the line AB as its
 * goal. A text step is connected to an element-hint step whose set holds that line, and every
 * message the exercise emits is trimmed into messages. After reset and start, the tests check four
 * things. The goal must be marked as in a macro while the exercise runs. Joining B and A must
 * return the goal element itself and end the exercise. Joining A and C must give a different
 * element and leave it running. Giving a hint must reveal the goal.
 */
package de.telnetec.geometry.exercises;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.ChangeListener2;
import app.ui.Command;
import app.ui.ElementSet;
import app.ui.Exercise;
import app.ui.ExerciseEvent;
import app.ui.Localizer;
import app.ui.Preferences;

import de.telnetec.algorithms.Join;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ToolTestBase;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An exercise with A, B, C given, a text and the goal "the line through A and B": the goal is
 * hidden while the exercise runs, building it solves the exercise, a wrong line does not, and a
 * hint shows its text and the line.
 */
public class ElementHintTest {

    private Dispatcher dispatcher;
    private PGPoint a, b, c;
    private PGLine goal;
    private Exercise exercise;
    private final List<String> messages = new ArrayList<String>();

    @BeforeClass
    public static void settings() {
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
    }

    @Before
    public void setUp() {
        dispatcher = new Dispatcher("exercise-test-" + System.nanoTime());
        a = ToolTestBase.freePoint(dispatcher, 0, 0);
        b = ToolTestBase.freePoint(dispatcher, 2, 1);
        c = ToolTestBase.freePoint(dispatcher, -1, 3);
        // The goal already exists in the construction before the exercise starts, so the tests
        // expect the exercise to hide it (isInMacro) rather than remove it.
        goal = (PGLine) dispatcher.createOutput(new Join(), new PGElement[] {a, b}, true);
        dispatcher.history.record((Command) null);

        exercise = dispatcher.getExercise();
        // aHintShowsItsTextAndTheLine depends on hints being allowed here, since it expects
        // hasHint to be true.
        exercise.hintsAllowed = true;
        exercise.setSelection(Arrays.asList(new PGElement[] {a, b, c}));
        TextHint text = new TextHint("task", "Construct the line through A and B.");
        ElementSet set = new ElementSet();
        set.add(goal);
        ElementHint line = new ElementHint("line", set, "Join A and B.", "Well done.");
        line.setCompleted(true);
        exercise.addStep(text);
        exercise.addStep(line);
        // The text step leads into the line step, and the tests expect the text's message to be
        // present right after start, before anything is built.
        exercise.connect(text, line);
        exercise.addListener(new ChangeListener2() {
            public void onEvent(ExerciseEvent e) {
                // Trimming lets contains() match the plain texts given to the steps.
                messages.add(e.getMessage().trim());
            }
        });
        exercise.reset();
        // The exercise is reset before it is started on this dispatcher; the second argument is
        // null.
        exercise.start(dispatcher, null);
    }

    @Test
    public void theGoalIsHiddenAndTheTextShows() {
        assertTrue(exercise.isRunning());
        assertTrue(goal.isInMacro());
        assertTrue(messages.contains("Construct the line through A and B."));
    }

    @Test
    public void buildingTheGoalSolvesTheExercise() {
        // The points are given in reverse order, yet createOutput must return the existing goal
        // rather than a second line. That shows the goal counts as built, and it also ends the
        // exercise with the step's completion text.
        PGElement built = dispatcher.createOutput(new Join(), new PGElement[] {b, a}, true);
        assertSame(goal, built);
        assertFalse(goal.isInMacro());
        assertFalse(exercise.isRunning());
        assertTrue(messages.contains("Well done."));
    }

    @Test
    public void aWrongLineIsNotAccepted() {
        // The join of A and C is a different line, so a new element comes back while the goal
        // stays hidden and the exercise keeps running.
        PGElement built = dispatcher.createOutput(new Join(), new PGElement[] {a, c}, true);
        assertNotSame(goal, built);
        assertTrue(goal.isInMacro());
        assertTrue(exercise.isRunning());
        assertFalse(messages.contains("Well done."));
    }

    @Test
    public void aHintShowsItsTextAndTheLine() {
        assertTrue(dispatcher.getExerciseHost().hasHint());
        dispatcher.getExerciseHost().giveHint();
        assertTrue(messages.contains("Join A and B."));
        assertFalse(goal.isInMacro());
        // After the hint the goal is no longer in a macro, yet it remains in the kernel's element
        // list.
        assertTrue(dispatcher.kernel.elements.contains(goal));
    }
}
