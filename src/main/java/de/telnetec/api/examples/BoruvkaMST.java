package de.telnetec.api.examples;

import app.ui.GraphAlgorithm;
import app.ui.GraphEdge;
import app.ui.ObjectHandle;
import app.ui.VertexIterator;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Minimum spanning tree after Boruvka: in each round every part of the forest takes the lightest
 * edge that leaves it, until one tree spans each connected part of the graph. The tree edges are
 * drawn black, the edges left out white. It is the default class the external algorithm actions
 * offer.
 */
public class BoruvkaMST extends GraphAlgorithm {

	private static final Color treeColor = Color.black;
	private static final Color candidateColor = Color.red;
	private static final Color droppedColor = Color.white;

	private final Map parent = new HashMap();
	private final Set tree = new HashSet();

	public void reset() {
		parent.clear();
		tree.clear();
		recolorVertices(graph);
	}

	public void traverse() {
		for (VertexIterator i = graph.shuffledVertices(); i.hasNext();) {
			ObjectHandle v = i.nextVertex();
			parent.put(v, v);
		}
		boolean joined = true;
		while (joined) {
			joined = false;
			Map cheapest = new HashMap();
			for (Iterator i = graph.collectEdges().iterator(); i.hasNext();) {
				GraphEdge e = (GraphEdge) i.next();
				Object a = find(e.getFrom());
				Object b = find(e.getTo());
				if (a.equals(b))
					continue;
				offer(cheapest, a, e);
				offer(cheapest, b, e);
			}
			for (Iterator i = cheapest.values().iterator(); i.hasNext();) {
				GraphEdge e = (GraphEdge) i.next();
				flash(e, candidateColor, 300L);
				Object a = find(e.getFrom());
				Object b = find(e.getTo());
				if (a.equals(b))
					continue;
				parent.put(a, b);
				tree.add(e);
				e.setColor(treeColor);
				joined = true;
			}
			pause();
		}
		for (Iterator i = graph.collectEdges().iterator(); i.hasNext();) {
			GraphEdge e = (GraphEdge) i.next();
			if (!tree.contains(e))
				e.setColor(droppedColor);
		}
	}

	/** The edges of the tree found by the last run. */
	public Set getTreeEdges() {
		return tree;
	}

	/** The sum of the weights of the tree edges. */
	public int getTreeWeight() {
		int sum = 0;
		for (Iterator i = tree.iterator(); i.hasNext();)
			sum += ((GraphEdge) i.next()).getWeight();
		return sum;
	}

	/**
	 * Keeps the lighter edge for the part; of two equally heavy edges the one whose ends' labels
	 * come first, so that no cycle is formed.
	 */
	private void offer(Map cheapest, Object part, GraphEdge e) {
		GraphEdge old = (GraphEdge) cheapest.get(part);
		if (old == null || e.getWeight() < old.getWeight()
				|| (e.getWeight() == old.getWeight() && key(e).compareTo(key(old)) < 0))
			cheapest.put(part, e);
	}

	private static String key(GraphEdge e) {
		String a = e.getFrom().getLabel();
		String b = e.getTo().getLabel();
		return a.compareTo(b) < 0 ? a + "\u0000" + b : b + "\u0000" + a;
	}

	private Object find(ObjectHandle v) {
		Object p = parent.get(v);
		if (p == null) {
			parent.put(v, v);
			return v;
		}
		if (p.equals(v))
			return v;
		Object root = find((ObjectHandle) p);
		parent.put(v, root);
		return root;
	}

	public boolean hasWeight() {
		return true;
	}

	public boolean allowsEdges() {
		return true;
	}

	public boolean allowsDirectedEdges() {
		return false;
	}

	public int getVertexMode() {
		return 0;
	}

	public Color getVertexColor() {
		return Color.gray;
	}

	public Color getEdgeColor() {
		return Color.gray;
	}

	public String getName() {
		return "BoruvkaMST";
	}
}
