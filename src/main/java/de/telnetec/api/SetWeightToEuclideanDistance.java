package de.telnetec.api;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.GraphAlgorithm;
import app.ui.GraphEdge;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.util.Iterator;

/**
 * Gives every edge of the graph the distance between its ends as its weight, rounded to a whole
 * number.
 */
public class SetWeightToEuclideanDistance extends DispatchAction {

	public void execute(DrawContext port, boolean isShiftDown) {
		GraphAlgorithm algorithm = dispatcher.getSelectedObjectValue();
		if (algorithm == null)
			return;
		for (Iterator i = algorithm.graph.collectEdges().iterator(); i.hasNext();) {
			GraphEdge edge = (GraphEdge) i.next();
			double d = distance(edge.getFrom().getObject().getElement(),
					edge.getTo().getObject().getElement());
			edge.setAttribute("weight", "" + Math.round(d));
		}
		dispatcher.kernel.recomputeAll();
		algorithm.update();
	}

	/** The Euclidean distance of two points. */
	public static double distance(PGElement a, PGElement b) {
		Vec p = new Vec().assign(((PGPoint) a).coords).dehomogenize();
		Vec q = new Vec().assign(((PGPoint) b).coords).dehomogenize();
		double dx = p.real1 - q.real1;
		double dy = p.real2 - q.real2;
		return Math.sqrt(dx * dx + dy * dy);
	}
}
