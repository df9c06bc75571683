package de.telnetec.api.actions;

import app.ui.GraphAlgorithm;

import de.telnetec.geometry.PGPoint;

/**
 * A click on a vertex makes it the vertex the algorithm ends at.
 */
public class MarkFinishVertex extends MarkStartVertex {

	public void mark(GraphAlgorithm algorithm, PGPoint vertex) {
		algorithm.setFinishVertex(vertex);
	}
}
