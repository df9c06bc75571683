package de.telnetec.api.actions;

import app.ui.DrawContext;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A click on a vertex or an edge deletes it, a vertex with its edges.
 */
public class DeleteFromGraph extends GraphMode {

	public void mousePressed(MouseEvent e, Vec v, DrawContext port) {
		if (getAlgorithm() == null)
			return;
		PGElement target = pickVertex(e, port);
		if (target == null)
			target = pickEdge(e, port);
		if (target == null)
			return;
		dispatcher.deleteElement(target);
		changed();
	}
}
