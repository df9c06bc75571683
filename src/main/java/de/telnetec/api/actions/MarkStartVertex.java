package de.telnetec.api.actions;

import app.ui.DrawContext;
import app.ui.GraphAlgorithm;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A click on a vertex makes it the vertex the algorithm starts from.
 */
public class MarkStartVertex extends GraphMode {

	public void mousePressed(MouseEvent e, Vec v, DrawContext port) {
		GraphAlgorithm algorithm = getAlgorithm();
		PGPoint vertex = pickVertex(e, port);
		if (algorithm == null || vertex == null)
			return;
		mark(algorithm, vertex);
		changed();
	}

	public void mark(GraphAlgorithm algorithm, PGPoint vertex) {
		algorithm.setStartVertex(vertex);
	}
}
