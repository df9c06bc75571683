package de.telnetec.visage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.Localizer;
import app.ui.Preferences;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The matching of the graph program on small drawn graphs (points marked as vertices, segments
 * marked as edges), run to its end.
 */
public class BipartiteMatchingTest {

	private Dispatcher dispatcher;
	private final List edges = new ArrayList();

	@BeforeClass
	public static void loadSettings() {
		// the settings and strings the program loads at its start
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	@Before
	public void setUp() {
		dispatcher = new Dispatcher("matching-test-" + System.nanoTime());
	}

	private PGPoint vertex(double x, double y) {
		FreePoint free = new FreePoint();
		free.setGeometry(dispatcher.kernel.getGeometry());
		free.createOutputs();
		free.bindElement(free.getOutput()[0], new Vec(x, y, 1.0));
		free.refresh();
		free.compute();
		free.updateOutputs();
		free.finish();
		PGPoint p = (PGPoint) dispatcher.addElement(free.getOutput()[0]);
		p.setUserAttribute("vertex", "v");
		return p;
	}

	private void edge(PGPoint a, PGPoint b) {
		PGElement e = dispatcher.createOutput(new Segment(), new PGElement[] { a, b }, true);
		e.setUserAttribute("edge", "u");
		edges.add(e);
	}

	private List run() {
		BipartiteMatching matching = new BipartiteMatching();
		matching.setDispatcher(dispatcher);
		matching.refreshGraph();
		matching.reset();
		matching.traverse();
		List matched = new ArrayList();
		for (int i = 0; i < edges.size(); i++) {
			PGElement e = (PGElement) edges.get(i);
			if ("yes".equals(e.getUserAttribute("matching")))
				matched.add(e);
		}
		return matched;
	}

	@Test
	public void augmentingPathsGiveAMaximumMatching() {
		PGPoint l1 = vertex(0, 0), l2 = vertex(0, 1), l3 = vertex(0, 2);
		PGPoint r1 = vertex(3, 0), r2 = vertex(3, 1), r3 = vertex(3, 2);
		edge(l1, r1);
		edge(l1, r2);
		edge(l2, r1);
		edge(l3, r2);
		edge(l3, r3);

		List matched = run();
		assertEquals(3, matched.size());
		Set ends = new HashSet();
		for (int i = 0; i < matched.size(); i++) {
			PGElement[] inputs = ((PGElement) matched.get(i)).algorithm.getInputs();
			assertTrue(ends.add(inputs[0]));
			assertTrue(ends.add(inputs[1]));
		}
		assertEquals("yes", l2.getUserAttribute("saturated"));
		assertEquals("yes", r3.getUserAttribute("saturated"));
	}

	@Test
	public void aGraphWithAnOddCycleGetsNoMatching() {
		PGPoint a = vertex(0, 0), b = vertex(2, 0), c = vertex(1, 2);
		edge(a, b);
		edge(b, c);
		edge(c, a);
		assertEquals(0, run().size());
		assertEquals(null, a.getUserAttribute("saturated"));
	}

	@Test
	public void aSourceWhosePathsRunRoundAnEvenCycleEnds() {
		// r1 is colored red first; b1 and b2 are matched to r1 and r2, and s, the last source,
		// reaches only the alternating cycle r1 b1 r2 b2
		PGPoint r1 = vertex(3, 0), r2 = vertex(3, 1);
		PGPoint b1 = vertex(0, 0), b2 = vertex(0, 1), s = vertex(0, 2);
		edge(b1, r1);
		edge(b2, r2);
		edge(b1, r2);
		edge(b2, r1);
		edge(s, r1);
		assertEquals(2, run().size());
		assertEquals("no", s.getUserAttribute("saturated"));
	}

	@Test
	public void pathLinksLeftByAStoppedRunAreForgotten() {
		PGPoint r = vertex(3, 0), l = vertex(0, 0);
		edge(l, r);
		// a run stopped at the pause that shows an augmenting path leaves its "path" links
		l.setUserAttribute("path", r.getLabel());
		assertEquals(1, run().size());
	}
}
