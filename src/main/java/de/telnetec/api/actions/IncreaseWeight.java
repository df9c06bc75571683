package de.telnetec.api.actions;

import app.ui.DrawContext;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A click on an edge adds the argument (1 by default, -1 to lower it) to a number the edge
 * carries, its weight; it does not go below the least value.
 */
public class IncreaseWeight extends GraphMode {

	private int amount = 1;

	public Class getArgumentType() {
		return Integer.class;
	}

	public void setArgument(Object argument) {
		if (argument instanceof Integer)
			amount = ((Integer) argument).intValue();
	}

	/** Tools adding different amounts have names of their own, such as "...IncreaseWeight(-1)". */
	public String getNameKey() {
		return getKey() + "(" + amount + ")";
	}

	/** The attribute of the edge that is changed. */
	public String getAttribute() {
		return "weight";
	}

	/** The least value the attribute may take. */
	public int getMinimum() {
		return 0;
	}

	public void mousePressed(MouseEvent e, Vec v, DrawContext port) {
		if (getAlgorithm() == null)
			return;
		PGElement edge = pickEdge(e, port);
		if (edge == null)
			return;
		int value = 0;
		String old = edge.getUserAttribute(getAttribute());
		if (old != null) {
			try {
				value = Integer.parseInt(old.trim());
			} catch (NumberFormatException ex) {
				value = 0;
			}
		}
		value = Math.max(getMinimum(), value + amount);
		edge.setUserAttribute(getAttribute(), "" + value);
		dispatcher.kernel.recomputeAll();
		changed();
	}
}
