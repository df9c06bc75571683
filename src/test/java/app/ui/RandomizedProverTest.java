package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.ConstructionTestBase;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The randomised prover checks each incidence a new element shows by moving the free points to
 * random places: one that holds by the construction is kept, one that holds by chance is not.
 */
public class RandomizedProverTest extends ConstructionTestBase {

    @BeforeClass
    public static void settings() {
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
    }

    @Test
    public void aTrueIncidenceIsFoundTrueAndAChanceOneFalse() {
        PGPoint a = point(0, 0), b = point(4, 0);
        PGLine ab = (PGLine) build(new Join(), a, b)[0];
        PGPoint mid = (PGPoint) build(new Mid(), a, b)[0];
        assertTrue("the midpoint lies on the line by construction", mid.parents.contains(ab));
        assertTrue(ab.parents.contains(mid));
        // the finding is told to the construction's listeners (the console shows it)
        assertEquals("\"" + mid.name + "\" lies on \"" + ab.name + "\".", dispatcher.sceneController.toString());

        PGPoint chance = point(3, 0);
        assertTrue(chance.isCompatibleWith(ab));
        assertFalse("a free point lies on the line only by chance", chance.parents.contains(ab));
        assertFalse(ab.parents.contains(chance));
    }

    @Test
    public void aLineThatIsThereAlreadyIsNotMadeAgain() {
        PGPoint a = point(0, 0), b = point(4, 0);
        PGLine ab = (PGLine) build(new Join(), a, b)[0];
        PGPoint mid = (PGPoint) build(new Mid(), a, b)[0];
        int before = dispatcher.kernel.elements.size();
        // the line through A and the midpoint is AB: the construction keeps the one it has
        assertTrue(build(new Join(), a, mid)[0] == ab);
        assertEquals(before, dispatcher.kernel.elements.size());

        PGPoint c = point(1, 3);
        PGLine ac = (PGLine) build(new Join(), a, c)[0];
        assertFalse(ac == ab);
        assertEquals(before + 2, dispatcher.kernel.elements.size());
    }

    @Test
    public void theFoundIncidenceIsTheThesisOfTheOpenMathAssertion() {
        PGPoint a = point(0, 0), b = point(4, 0);
        PGLine ab = (PGLine) build(new Join(), a, b)[0];
        PGPoint mid = (PGPoint) build(new Mid(), a, b)[0];

        ConstructionResult script = new ConstructionResult(Main.getApi(dispatcher.kernelID), "OM");
        dispatcher.kernel.exportTo(script);
        OMApplication assertion = (OMApplication) script.toOpenMath();
        assertEquals(new OMSymbol("plangeo1", "assertion"), assertion.getElementAt(0));
        OMApplication configuration = (OMApplication) assertion.getElementAt(1);
        assertEquals(new OMSymbol("plangeo1", "configuration"), configuration.getElementAt(0));
        // the two points, the line and the midpoint
        assertEquals(5, configuration.getLength());
        OMApplication thesis = (OMApplication) assertion.getElementAt(2);
        assertEquals(new OMSymbol("plangeo1", "incident"), thesis.getElementAt(0));
        assertEquals(new OMVariable(mid.name), thesis.getElementAt(1));
        assertEquals(new OMVariable(ab.name), thesis.getElementAt(2));
    }
}
