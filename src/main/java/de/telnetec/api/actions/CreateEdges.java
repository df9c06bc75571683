package de.telnetec.api.actions;

import app.ui.Algorithm;
import app.ui.DrawContext;
import app.ui.GraphAlgorithm;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Drawing from one vertex to another joins them by an edge, an element made by the algorithm
 * class given as argument (a segment by default). Drawing from or to an empty place makes a new
 * vertex there.
 */
public class CreateEdges extends GraphMode {

	private Class edgeClass = Segment.class;
	private PGPoint from;

	public Class getArgumentType() {
		return Class.class;
	}

	public void setArgument(Object argument) {
		if (argument instanceof Class)
			edgeClass = (Class) argument;
	}

	/** Whether the new edges are directed. */
	public boolean isDirected() {
		return false;
	}

	public void onStart() {
		from = null;
	}

	/** The button went down: the edge starts at the vertex there. */
	public void mouseReleased(MouseEvent e, Vec v, DrawContext port) {
		from = vertexAt(e, v, port);
	}

	/** The button came up: the edge ends at the vertex there. */
	public void mousePressed(MouseEvent e, Vec v, DrawContext port) {
		GraphAlgorithm algorithm = getAlgorithm();
		PGPoint start = from;
		from = null;
		if (algorithm == null || start == null)
			return;
		PGPoint end = vertexAt(e, v, port);
		if (end == null || end == start || algorithm.isConnected(start, end))
			return;
		Algorithm edgeAlgorithm;
		try {
			edgeAlgorithm = (Algorithm) edgeClass.newInstance();
		} catch (Exception ex) {
			throw new IllegalStateException("cannot make an edge of " + edgeClass, ex);
		}
		PGElement edge = dispatcher.createOutput(edgeAlgorithm, new PGElement[] { start, end }, true);
		if (isDirected())
			algorithm.createDirectedEdge(edge);
		else
			algorithm.createEdge(edge);
		changed();
	}

	private PGPoint vertexAt(MouseEvent e, Vec v, DrawContext port) {
		GraphAlgorithm algorithm = getAlgorithm();
		if (algorithm == null)
			return null;
		PGPoint point = pickPoint(e, port);
		if (point == null)
			point = createPoint(v);
		if (!"v".equals(point.getUserAttribute("vertex")))
			point = (PGPoint) algorithm.createVertex(point);
		return point;
	}
}
