/*
 * Tests turning German sentences into construction scripts. Each test parses text with a
 * CommandParser, transforms it onto a ScriptBuilder and checks the statements of the built script
 * in order. A statement is either a PointSelection for a point to be chosen or a ConstructionStep
 * with an algorithm, arguments and a name. A builder returned by one read can be passed to the
 * next, so later sentences can use names defined earlier.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.geometry.PointSelection;

import de.telnetec.api.Main;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * A typed description becomes the statements of a script: the rule sets mark the words, the
 * correlator finds the best reading and the script builder writes its commands.
 */
public class TextInputParseTest {

    /**
     * The parser gets a null argument; the tests use only its parse and transform steps.
     */
    private final CommandParser parser = new CommandParser(null);

    /**
     * Parses the text and applies the result on top of the given builder; the return value is
     * whatever transform gives, which is null for text it cannot read.
     */
    private ScriptBuilder read(ScriptBuilder before, String text) {
        return parser.transform(before, parser.parse(text));
    }

    /**
     * The arguments are compared as a Vector, so both their order and their count must match; only
     * the first output name is checked.
     */
    private static void assertStep(Object statement, String algorithm, String[] arguments, String name) {
        assertTrue(statement instanceof ConstructionStep);
        ConstructionStep step = (ConstructionStep) statement;
        assertEquals(algorithm, step.algorithm);
        assertEquals(new Vector(Arrays.asList(arguments)), step.arguments);
        assertEquals(name, step.names.elementAt(0));
    }

    private static void assertChoice(Object statement, String name) {
        assertTrue(statement instanceof PointSelection);
        assertEquals(name, ((PointSelection) statement).objectName);
    }

    @Test
    public void lineThroughTwoPoints() {
        // "Gegeben sei" only makes A a chosen point, while B comes from the Join sentence, so A is
        // chosen, then B, then the Join.
        ScriptBuilder b = read(new ScriptBuilder((Main) null), "Gegeben sei A. Zeichne Gerade g durch A und B.");
        assertNotNull(b);
        Vector statements = b.buildScript().getElements();
        assertEquals(3, statements.size());
        assertChoice(statements.elementAt(0), "A");
        // B is not given: a point to choose is made before the line that needs it
        assertChoice(statements.elementAt(1), "B");
        assertStep(statements.elementAt(2), "Join", new String[] {"A", "B"}, "g");
    }

    @Test
    public void laterStagesBuildOnEarlierOnes() {
        ScriptBuilder first = read(new ScriptBuilder((Main) null), "Zeichne Gerade g durch A und B. Zeichne Gerade h durch A und C");
        assertNotNull(first);
        // The second read starts from the first builder, yet its script holds only the new Meet
        // step, so the built script covers just the latest stage while g and h stay known.
        ScriptBuilder second = read(first, "Schnittpunkt S von g und h.");
        assertNotNull(second);
        Vector statements = second.buildScript().getElements();
        assertEquals(1, statements.size());
        assertStep(statements.elementAt(0), "Meet", new String[] {"g", "h"}, "S");

        ScriptBuilder third = read(second, "Zeichne einen Kreis um S durch B.");
        statements = third.buildScript().getElements();
        assertEquals(1, statements.size());
        // an unnamed circle gets an unused name
        assertStep(statements.elementAt(0), "CircleMP", new String[] {"S", "B"}, "K1");
    }

    @Test
    public void triangleIsSubdivided() {
        // Each point is chosen just before the first segment that needs it: A and B before AB, and
        // C before BC. Each segment is named after its two points.
        ScriptBuilder b = read(new ScriptBuilder((Main) null), "Zeichne Dreieck ABC");
        Vector statements = b.buildScript().getElements();
        assertEquals(6, statements.size());
        assertChoice(statements.elementAt(0), "A");
        assertChoice(statements.elementAt(1), "B");
        assertStep(statements.elementAt(2), "Segment", new String[] {"A", "B"}, "AB");
        assertChoice(statements.elementAt(3), "C");
        assertStep(statements.elementAt(4), "Segment", new String[] {"B", "C"}, "BC");
        assertStep(statements.elementAt(5), "Segment", new String[] {"A", "C"}, "AC");
    }

    @Test
    public void definitionAndPerpendicular() {
        // Of the four statements, the first two choose P and Q. The perpendicular step takes the
        // line first and then the point.
        ScriptBuilder b = read(new ScriptBuilder((Main) null),
                "Gegeben seien P und Q. Zeichne Gerade g durch P und Q. Zeichne das Lot l von P auf g.");
        Vector statements = b.buildScript().getElements();
        assertEquals(4, statements.size());
        assertStep(statements.elementAt(2), "Join", new String[] {"P", "Q"}, "g");
        assertStep(statements.elementAt(3), "Orthogonal", new String[] {"g", "P"}, "l");
    }

    @Test
    public void textWithoutReadingGivesNothing() {
        assertNull(read(new ScriptBuilder((Main) null), "Hallo Welt"));
    }
}
