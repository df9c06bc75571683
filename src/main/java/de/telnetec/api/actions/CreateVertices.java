package de.telnetec.api.actions;

import app.ui.DrawContext;
import app.ui.GraphAlgorithm;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A click makes the point under the mouse a vertex of the graph; a click on an empty place makes
 * a new point there and that a vertex.
 */
public class CreateVertices extends GraphMode {

	public void mousePressed(MouseEvent e, Vec v, DrawContext port) {
		GraphAlgorithm algorithm = getAlgorithm();
		if (algorithm == null)
			return;
		PGPoint point = pickPoint(e, port);
		if (point != null && "v".equals(point.getUserAttribute("vertex")))
			return;
		if (point == null)
			point = createPoint(v);
		algorithm.createVertex(point);
		changed();
	}
}
