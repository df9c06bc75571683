/*
 * Turns construction steps into OpenMath objects with toOpenMath, checks their symbols, then
 * writes each with OMXMLWriter and reads it back with OMXMLReader, expecting an equal object. A
 * Join step becomes an application of the plangeo1 line symbol to the made name; a Mid step
 * carries a plangeo3 is_midpoint relation as its third element; a Text step has no encoding and
 * gives null.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Vector;

import nl.tue.win.riaca.openmath.io.OMXMLReader;
import nl.tue.win.riaca.openmath.io.OMXMLWriter;
import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMObject;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;

import org.junit.Test;

/**
 * A construction step written as OpenMath XML reads back as the same object.
 */
public class OpenMathStepTest {

    /**
     * The writer is flushed before the StringWriter is read, so the reader parses the whole XML.
     */
    private static OMObject roundTrip(OMObject o) throws Exception {
        StringWriter out = new StringWriter();
        OMXMLWriter writer = new OMXMLWriter(out);
        writer.writeObject(o);
        writer.flush();
        return new OMXMLReader(out.toString()).readObject();
    }

    /**
     * ConstructionStep takes the argument names and the single made name each as a Vector.
     */
    private static ConstructionStep step(String algorithm, String[] arguments, String made) {
        return new ConstructionStep(algorithm, new Vector(Arrays.asList(arguments)), new Vector(Arrays.asList(made)));
    }

    @Test
    public void aJoinStepRoundTrips() throws Exception {
        OMObject line = step("Join", new String[] {"A", "B"}, "a").toOpenMath();
        OMApplication app = (OMApplication) line;
        assertEquals(new OMSymbol("plangeo1", "line"), app.getElementAt(0));
        assertEquals(new OMVariable("a"), app.getElementAt(1));
        // Only the symbol and the made variable are checked one by one; a length of 4 means two
        // more elements follow them.
        assertEquals(4, app.getLength());
        assertEquals(line, roundTrip(line));
    }

    @Test
    public void aMidpointStepRoundTrips() throws Exception {
        OMObject point = step("Mid", new String[] {"A", "B"}, "M").toOpenMath();
        OMObject back = roundTrip(point);
        assertEquals(point, back);
        OMApplication relation = (OMApplication) ((OMApplication) back).getElementAt(2);
        assertEquals(new OMSymbol("plangeo3", "is_midpoint"), relation.getElementAt(0));
    }

    @Test
    public void aStepWithoutEncodingGivesNothing() {
        assertTrue(step("Text", new String[0], "t").toOpenMath() == null);
    }
}
