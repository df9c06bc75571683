package de.telnetec.api.actions;

import app.ui.AbstractMode;
import app.ui.Command;
import app.ui.DrawContext;
import app.ui.DrawableElement;
import app.ui.GraphAlgorithm;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A tool that edits the graph of the graph algorithm the document runs: it finds what the user
 * clicks on, and after a change it records the step and lets the algorithm start anew.
 */
public abstract class GraphMode extends AbstractMode {

	/** The graph algorithm of the document, or null when it runs none. */
	public GraphAlgorithm getAlgorithm() {
		return dispatcher == null ? null : dispatcher.getSelectedObjectValue();
	}

	/** The topmost point under the mouse, or null. */
	public PGPoint pickPoint(MouseEvent e, DrawContext port) {
		DrawableElement hit = port.pickElement(PGPoint.class, e.getX(), e.getY(), true);
		return hit == null ? null : (PGPoint) hit.element;
	}

	/** The topmost vertex of the graph under the mouse, or null. */
	public PGPoint pickVertex(MouseEvent e, DrawContext port) {
		PGPoint p = pickPoint(e, port);
		return p != null && "v".equals(p.getUserAttribute("vertex")) ? p : null;
	}

	/** The topmost edge of the graph under the mouse, or null. */
	public PGElement pickEdge(MouseEvent e, DrawContext port) {
		DrawableElement hit = port.pickElement(PGElement.class, e.getX(), e.getY(), true);
		if (hit == null || hit.element == null)
			return null;
		return GraphAlgorithm.isEdge(hit.element) ? hit.element : null;
	}

	/** A new free point of the document at the place v. */
	public PGPoint createPoint(Vec v) {
		FreePoint free = new FreePoint();
		free.setGeometry(dispatcher.kernel.getGeometry());
		free.createOutputs();
		free.bindElement(free.getOutput()[0], v);
		free.refresh();
		free.compute();
		free.updateOutputs();
		free.finish();
		return (PGPoint) dispatcher.addElement(free.getOutput()[0]);
	}

	/** Records the change for undo and lets the algorithm run anew on the changed graph. */
	public void changed() {
		dispatcher.history.record((Command) null);
		GraphAlgorithm algorithm = getAlgorithm();
		if (algorithm != null)
			algorithm.update();
		dispatcher.kernel.refreshAll();
	}
}
