/*
 * Creates documents either with a Dispatcher under a chosen ID or with Main.startKernel, then
 * finds them through Main.getApi and works on their elements by name. One test moves a point
 * through the facade, one writes a construction to text and loads it into a second document, and
 * one checks that unknown IDs give no document. Settings and locale are loaded once before all
 * tests.
 */
package de.telnetec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.Localizer;
import app.ui.Preferences;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The facade finds a running document by its ID and reads and moves its elements.
 */
public class MainTest {

	@BeforeClass
	public static void loadSettings() {
		// the settings and strings the program loads at its start
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	/**
	 * Runs the FreePoint through its setup steps in order and returns the element the dispatcher
	 * registered, which is the one name lookups later give back.
	 */
	private static PGPoint point(Dispatcher dispatcher, double x, double y) {
		FreePoint free = new FreePoint();
		free.setGeometry(dispatcher.kernel.getGeometry());
		free.createOutputs();
		free.bindElement(free.getOutput()[0], new Vec(x, y, 1.0));
		free.refresh();
		free.compute();
		free.updateOutputs();
		free.finish();
		return (PGPoint) dispatcher.addElement(free.getOutput()[0]);
	}

	/**
	 * The coordinates come as three complex homogeneous values; dehomogenizing lets the real parts
	 * be compared with x and y.
	 */
	private static void assertAt(double x, double y, Complex[] coords) {
		assertEquals(3, coords.length);
		Vec v = new Vec(coords[0], coords[1], coords[2]).dehomogenize();
		assertEquals(x, v.real1, 1e-9);
		assertEquals(y, v.real2, 1e-9);
	}

	@Test
	public void findsARunningDocumentAndReadsAndMovesItsElements() {
		// The time suffix keeps the ID fresh, so no document from another test answers to it.
		String id = "api-test-" + System.nanoTime();
		Dispatcher dispatcher = new Dispatcher(id);
		PGPoint p = point(dispatcher, 2.0, -3.0);

		assertTrue(Main.isRunningKernel(id));
		Main api = Main.getApi(id);
		assertNotNull(api);
		// Identity, not equality: the facade hands back the very dispatcher created above.
		assertTrue(api.getDispatcher() == dispatcher);
		assertTrue(api.getElementForName(p.name) == p);
		assertAt(2.0, -3.0, api.getCoordOf(p.name));

		api.moveElementTo(p.name, 5.0, 1.0);
		assertAt(5.0, 1.0, api.getCoordOf(p.name));
		assertEquals(p.name, api.getObjectForName(p.name).getLabel());
	}

	@Test
	public void loadsAConstructionTextIntoANewDocument() {
		// as a macro tool button does: a document of its own reads the text the first one writes
		Main source = Main.getApi(Main.startKernel());
		PGPoint p = point(source.getDispatcher(), 1.0, 2.0);
		point(source.getDispatcher(), -4.0, 0.5);
		StringWriter text = new StringWriter();
		source.writeConstruction(new PrintWriter(text));

		String id = Main.startKernel();
		Main copy = Main.getApi(id);
		copy.load(new StringReader(text.toString()));
		// Exactly the two points written by the source, nothing more.
		assertEquals(2, copy.getDispatcher().kernel.elements.size());
		assertAt(1.0, 2.0, copy.getCoordOf(p.name));
		// Same name, but a new element belonging to the second document.
		assertTrue(copy.getElementForName(p.name) != p);

		copy.dispose();
		assertTrue(!Main.isRunningKernel(id));
		source.dispose();
	}

	@Test
	public void anUnknownIdHasNoDocument() {
		assertNull(Main.getApi("no-such-document-" + System.nanoTime()));
		assertTrue(!Main.isRunningKernel("no-such-document"));
	}
}
