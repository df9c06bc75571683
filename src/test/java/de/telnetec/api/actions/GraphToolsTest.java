package de.telnetec.api.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.AbstractMode;
import app.ui.AppContext;
import app.ui.DispatchAction;
import app.ui.GraphAlgorithm;
import app.ui.Localizer;
import app.ui.Preferences;
import app.ui.TextElementBase;

import de.telnetec.api.examples.BFS;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.ToolTestBase;

import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A graph algorithm installed as the tool bar installs it, its graph drawn with its tools by
 * mouse gestures in a view, then run step by step with its pseudo code shown over the view.
 */
public class GraphToolsTest extends ToolTestBase {

	@BeforeClass
	public static void loadSettings() {
		// the settings and strings the program loads at its start
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	@Before
	public void setUp() {
		if (AppContext.getInstance() == null)
			new AppContext();
		openView("graph-tools-test");
	}

	private void action(String spec) {
		DispatchAction action = (DispatchAction) dispatcher.functionLoader.findPlugin(spec);
		assertNotNull(spec, action);
		action.execute(port, false);
		settle();
	}

	private void click(AbstractMode mode, double x, double y) {
		drag(mode, x, y, x, y);
		Vec at = new Vec(x, y, 1.0);
		mode.mouseDragged(event(MouseEvent.MOUSE_CLICKED, at), at, port);
		settle();
	}

	private PGPoint vertexAt(double x, double y) {
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++) {
			PGElement e = (PGElement) dispatcher.kernel.elements.elementAt(i);
			if (e instanceof PGPoint && "v".equals(e.getUserAttribute("vertex"))) {
				Vec p = new Vec().assign(((PGPoint) e).coords).dehomogenize();
				if (Math.abs(p.real1 - x) < 1e-6 && Math.abs(p.real2 - y) < 1e-6)
					return (PGPoint) e;
			}
		}
		throw new AssertionError("no vertex at " + x + ", " + y);
	}

	/** The text the vertex is labelled with (the algorithm's label formula). */
	private String label(PGPoint vertex) {
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++) {
			PGElement e = (PGElement) dispatcher.kernel.elements.elementAt(i);
			if (e instanceof TextElementBase && vertex.name.equals(e.getUserAttribute("dep")))
				return ((TextElementBase) e).placeholder;
		}
		throw new AssertionError("no label of " + vertex.name);
	}

	@Test
	public void breadthFirstSearchRunsStepByStepOnAGraphDrawnWithItsTools() throws Exception {
		action("actions.CreateGraphAlgorithm(BFS)");
		GraphAlgorithm algorithm = dispatcher.getSelectedObjectValue();
		assertTrue(algorithm instanceof BFS);

		// the pseudo code lies over the top right corner of the view and takes presses there
		MouseEvent corner = new MouseEvent(port, MouseEvent.MOUSE_PRESSED, 0L, 0, 390, 10, 1, false);
		assertTrue(port.mousePressedOverlay(corner));
		port.mouseReleasedOverlay(corner);

		AbstractMode vertices = tool("api.actions.CreateVertices()");
		click(vertices, -4, 4);
		click(vertices, -4, 0);
		click(vertices, 0, 0);
		AbstractMode edges = tool("api.actions.CreateEdges(algorithms.Segment)");
		drag(edges, -4, 4, -4, 0);
		drag(edges, -4, 0, 0, 0);
		// an edge drawn to an empty place ends in a new vertex there
		drag(edges, 0, 0, 0, -4);
		algorithm.refreshGraph();
		assertEquals(4, algorithm.graph.vertexCount());
		assertEquals(3, algorithm.graph.collectEdges().size());

		click(tool("api.actions.MarkStartVertex()"), -4, 4);
		PGPoint start = vertexAt(-4, 4), far = vertexAt(0, -4);
		assertEquals("start", start.getUserAttribute("specialvertex"));
		assertEquals("1073741823", far.getUserAttribute("dist"));

		for (int i = 0; i < 20 && algorithm.isRunning(); i++) {
			action("api.actions.Step()");
			Thread.sleep(20);
		}
		assertTrue(algorithm.waitForEnd(20000));
		assertEquals("0", start.getUserAttribute("dist"));
		assertEquals("1", vertexAt(-4, 0).getUserAttribute("dist"));
		assertEquals("2", vertexAt(0, 0).getUserAttribute("dist"));
		assertEquals("3", far.getUserAttribute("dist"));
		// the labels show the distances the run reached
		assertEquals(far.getLabel() + " (3)", label(far));
	}
}
