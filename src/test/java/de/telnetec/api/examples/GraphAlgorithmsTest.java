/*
 * Builds small graphs in a fresh document from free points tagged as vertices and segments tagged
 * as edges, with weights or capacities as user attributes. It then runs an algorithm to its end
 * and reads back distance attributes, edge colours, tree edges, flows or tour positions. The run
 * helper fixes the order each algorithm needs: attach to the document, read the graph, mark the
 * start if any, reset, then traverse. Later tests also check that a reset or a restart leaves the
 * graph whole.
 */
package de.telnetec.api.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.DistanceAttributes;
import app.ui.GraphAlgorithm;
import app.ui.GraphEdge;
import app.ui.Localizer;
import app.ui.ObjectHandle;
import app.ui.Preferences;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the graph algorithms on small drawn graphs (points marked as vertices, segments marked as
 * edges) to their end and checks what each one computes.
 */
public class GraphAlgorithmsTest {

	@BeforeClass
	public static void loadSettings() {
		// the settings and strings the program loads at its start
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	/**
	 * Replaced before each test by a document under a new ID, so graphs never carry over.
	 */
	private Dispatcher dispatcher;

	@Before
	public void setUp() {
		dispatcher = new Dispatcher("graph-test-" + System.nanoTime());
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

	private PGElement edge(PGPoint a, PGPoint b, boolean directed) {
		PGElement e = dispatcher.createOutput(new Segment(), new PGElement[] { a, b }, true);
		// d marks a directed edge and u an undirected one.
		e.setUserAttribute("edge", directed ? "d" : "u");
		return e;
	}

	private PGElement edge(PGPoint a, PGPoint b, String attribute, int value) {
		// Only capacity edges are directed; weighted edges stay undirected, which the negative
		// edge test depends on.
		PGElement e = edge(a, b, "cap".equals(attribute));
		e.setUserAttribute(attribute, "" + value);
		return e;
	}

	/** Hooks the algorithm to the document, builds its graph and runs it to the end. */
	private void run(GraphAlgorithm algorithm, PGPoint start) {
		algorithm.setDispatcher(dispatcher);
		algorithm.refreshGraph();
		if (start != null)
			algorithm.setStartVertex(start);
		// reset comes after the start is set and before traverse, so each run starts from cleared
		// distances.
		algorithm.reset();
		algorithm.traverse();
	}

	private static int distance(PGPoint p) {
		// Throws if the attribute is missing or not a number.
		return Integer.parseInt(p.getUserAttribute("dist"));
	}

	@Test
	public void breadthFirstSearchGivesEachVertexItsLevel() {
		PGPoint a = vertex(0, 0), b = vertex(1, 0), c = vertex(2, 0), d = vertex(0, 1), e = vertex(3, 0);
		edge(a, b, false);
		edge(b, c, false);
		edge(a, d, false);
		edge(c, e, false);
		BFS bfs = new BFS();
		run(bfs, a);
		// Levels from a: b and d are one edge away, c two, and e three along a-b-c-e.
		assertEquals(0, distance(a));
		assertEquals(1, distance(b));
		assertEquals(1, distance(d));
		assertEquals(2, distance(c));
		assertEquals(3, distance(e));
	}

	@Test
	public void dijkstraAndBellmanFordFindTheShortestPaths() {
		PGPoint a = vertex(0, 0), b = vertex(2, 0), c = vertex(1, 1), d = vertex(3, 1);
		edge(a, b, "weight", 4);
		edge(a, c, "weight", 1);
		edge(c, b, "weight", 2);
		edge(b, d, "weight", 1);

		// a-c-b costs 1 + 2 = 3 and beats the direct edge of 4; d is b plus 1, so 4.
		run(new Dijkstra(), a);
		assertEquals(0, distance(a));
		assertEquals(1, distance(c));
		assertEquals(3, distance(b));
		assertEquals(4, distance(d));

		// Bellman-Ford runs on the same edges, and run resets first, so the distances checked are
		// its own.
		run(new BellmanFord(), a);
		assertEquals(1, distance(c));
		assertEquals(3, distance(b));
		assertEquals(4, distance(d));
	}

	@Test(timeout = 20000)
	public void bellmanFordEndsOnANegativeEdge() {
		PGPoint a = vertex(0, 0), b = vertex(1, 0), c = vertex(2, 0);
		edge(a, b, "weight", 2);
		edge(b, c, "weight", -1);
		// the edges are undirected: b and c lower each other without end, a negative cycle
		run(new BellmanFord(), a);
		// Only the start's distance is checked; the timeout makes an endless run fail.
		assertEquals(0, distance(a));
	}

	@Test
	public void spanningTreeTakesOneEdgeLessThanVertices() {
		PGPoint a = vertex(0, 0), b = vertex(1, 0), c = vertex(1, 1), d = vertex(0, 1);
		edge(a, b, false);
		edge(b, c, false);
		edge(c, d, false);
		edge(d, a, false);
		// Four vertices and five edges, so a spanning tree keeps three of them.
		edge(a, c, false);
		SpanningTree tree = new SpanningTree();
		run(tree, null);

		int weight = 0;
		Set reached = new HashSet();
		for (Iterator i = tree.graph.collectEdges().iterator(); i.hasNext();) {
			GraphEdge e = (GraphEdge) i.next();
			// Tree edges are those the algorithm leaves coloured black.
			if (Color.black.equals(e.getColor())) {
				weight++;
				reached.add(e.getFrom().getLabel());
				reached.add(e.getTo().getLabel());
			}
		}
		assertEquals(3, weight);
		assertEquals(4, reached.size());
	}

	@Test
	public void boruvkaFindsAMinimumSpanningTreeAlsoWhenTheGraphHasAStartVertex() {
		PGPoint a = vertex(0, 0), b = vertex(1, 0), c = vertex(1, 1), d = vertex(0, 1);
		PGElement ab = edge(a, b, "weight", 2);
		edge(a, c, "weight", 2);
		edge(b, c, "weight", 3);
		PGElement cd = edge(c, d, "weight", 1);
		// With cd and da at weight 1, b joins through ab at 2, since bc costs 3 and ac would close
		// a cycle with cd and da: total 4.
		PGElement da = edge(d, a, "weight", 1);
		BoruvkaMST mst = new BoruvkaMST();
		mst.animate = false;
		run(mst, a);
		assertEquals(3, mst.getTreeEdges().size());
		for (Iterator i = mst.getTreeEdges().iterator(); i.hasNext();) {
			GraphEdge e = (GraphEdge) i.next();
			assertTrue(e.toString(), e.isFor(ab) || e.isFor(cd) || e.isFor(da));
		}
		assertEquals(4, mst.getTreeWeight());
	}

	@Test
	public void fordFulkersonFindsTheMaximumFlow() {
		PGPoint s = vertex(0, 0), a = vertex(1, 1), b = vertex(1, -1), t = vertex(2, 0);
		edge(s, a, "cap", 3);
		edge(s, b, "cap", 2);
		edge(a, b, "cap", 1);
		edge(a, t, "cap", 2);
		edge(b, t, "cap", 3);
		FordFulkerson flow = new FordFulkerson();
		// The steps of run done by hand, with the sink set by setFinishVertex before reset.
		flow.setDispatcher(dispatcher);
		flow.refreshGraph();
		flow.setStartVertex(s);
		flow.setFinishVertex(t);
		flow.reset();
		flow.traverse();

		ObjectHandle source = flow.graph.findVertex(s);
		int total = 0;
		for (Iterator i = flow.graph.edgesOf(source).iterator(); i.hasNext();)
			total += FordFulkerson.getFlow((GraphEdge) i.next());
		// Both the source's capacities, 3 + 2, and those into t, 2 + 3, allow 5.
		assertEquals(5, total);
		for (Iterator i = flow.graph.collectEdges().iterator(); i.hasNext();) {
			GraphEdge e = (GraphEdge) i.next();
			assertTrue(FordFulkerson.getFlow(e) <= FordFulkerson.getCapacity(e));
		}
	}

	@Test
	public void fordFulkersonTakesFlowBackAlongAnEdgeCrossedBackwards() {
		PGPoint s = vertex(0, 0), a = vertex(1, 1), b = vertex(1, -1), t = vertex(2, 0);
		edge(s, a, "cap", 1);
		edge(s, b, "cap", 1);
		PGElement ab = edge(a, b, "cap", 1);
		edge(a, t, "cap", 1);
		edge(b, t, "cap", 1);
		FordFulkerson flow = new FordFulkerson();
		flow.setDispatcher(dispatcher);
		flow.refreshGraph();
		// The sink is set before run, which attaches the dispatcher and reads the graph again.
		flow.setFinishVertex(t);
		run(flow, s);
		// the first path found is s-a-b-t; the second, s-b-a-t, crosses a-b backwards
		int total = 0, through = -1;
		for (Iterator i = flow.graph.collectEdges().iterator(); i.hasNext();) {
			GraphEdge e = (GraphEdge) i.next();
			if (e.getTo().equals(flow.graph.findVertex(t)))
				total += FordFulkerson.getFlow(e);
			if (e.isFor(ab))
				through = FordFulkerson.getFlow(e);
		}
		assertEquals(2, total);
		// The unit the first path sent along a-b is taken back by the second, so a-b ends with no
		// flow.
		assertEquals(0, through);
	}

	@Test
	public void anEdgeIsHiddenWhenItsElementIsNotShownWhateverItsSelection() {
		PGElement ab = edge(vertex(0, 0), vertex(1, 0), false);
		DFS search = new DFS();
		search.setDispatcher(dispatcher);
		search.refreshGraph();
		GraphEdge edge = (GraphEdge) search.graph.collectEdges().iterator().next();
		dispatcher.kernel.setSelected(ab, true);
		// Selecting the edge's element does not hide the edge; only its showing flag does.
		assertFalse(edge.isHidden());
		ab.showing = false;
		assertTrue(edge.isHidden());
	}

	@Test
	public void eulerTourNumbersEveryEdgeOnceAlongAWalk() {
		// Two triangles sharing a give every vertex an even degree, so a closed walk can use all
		// six edges.
		PGPoint a = vertex(0, 0), b = vertex(1, 1), c = vertex(1, -1), d = vertex(-1, 1), e = vertex(-1, -1);
		edge(a, b, false);
		edge(b, c, false);
		edge(c, a, false);
		edge(a, d, false);
		edge(d, e, false);
		edge(e, a, false);
		EulerTour tour = new EulerTour();
		tour.animate = false;
		run(tour, a);

		// Seven slots so positions 1 to 6 index directly; slot 0 stays empty.
		GraphEdge[] byPosition = new GraphEdge[7];
		for (Iterator i = tour.createGraph().collectEdges().iterator(); i.hasNext();) {
			GraphEdge edge = (GraphEdge) i.next();
			int position = Integer.parseInt(edge.getAttribute("position"));
			assertTrue(position >= 1 && position <= 6);
			// A still empty slot means no two edges share a position.
			assertEquals(null, byPosition[position]);
			byPosition[position] = edge;
		}
		// consecutive edges of the tour share a vertex
		for (int i = 1; i < 6; i++) {
			// Edge i and edge i + 1 of the tour must share an end, compared by vertex label.
			Set ends = new HashSet();
			ends.add(byPosition[i].getFrom().getLabel());
			ends.add(byPosition[i].getTo().getLabel());
			assertTrue(ends.contains(byPosition[i + 1].getFrom().getLabel())
					|| ends.contains(byPosition[i + 1].getTo().getLabel()));
		}
	}

	@Test
	public void depthFirstSearchReachesEveryVertexAndARestartKeepsTheEdges() {
		PGPoint a = vertex(0, 0), b = vertex(1, 0), c = vertex(2, 0), d = vertex(0, 1), e = vertex(1, 1);
		edge(a, b, false);
		edge(b, c, false);
		edge(a, d, false);
		edge(d, e, false);
		DFS dfs = new DFS();
		dfs.animate = false;
		run(dfs, a);
		PGPoint[] all = { a, b, c, d, e };
		for (int i = 0; i < all.length; i++)
			assertEquals(all[i].name, "v", all[i].getUserAttribute("visited"));

		// the way back is shown along the edges walked; a new run must leave the graph whole
		dfs.update();
		// The graph is read again after update and must still hold all four edges and five
		// vertices.
		dfs.refreshGraph();
		assertEquals(4, dfs.graph.collectEdges().size());
		assertEquals(5, dfs.graph.vertexCount());
	}

	@Test
	public void distancesAreResetBeforeARun() {
		PGPoint a = vertex(0, 0), b = vertex(1, 0);
		edge(a, b, false);
		BFS bfs = new BFS();
		run(bfs, a);
		assertEquals(1, distance(b));
		bfs.reset();
		// After reset the graph holds 1073741823 for b instead of the run's 1, while the start a
		// still reads 0 from its attribute.
		assertEquals(1073741823, DistanceAttributes.getDistance(bfs.graph.findVertex(b)));
		assertEquals(0, distance(a));
	}
}
