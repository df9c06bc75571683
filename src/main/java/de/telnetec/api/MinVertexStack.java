package de.telnetec.api;

import app.ui.DistanceAttributes;
import app.ui.ObjectHandle;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Comparator;

public class MinVertexStack extends VertexStack {
	private Comparator comparator;

	public MinVertexStack(final Comparator c) {
		super();
		comparator = c;
	}

	/**
	 * Expects stack already sorted by comparator. Inserts before the first entry not less than
	 * o, so o precedes existing equal entries. The scan is linear.
	 */
	public void insertSorted(final ObjectHandle o) {
		int i = 0;
		while (i < stack.size()
				&& comparator.compare(stack.get(i), o) < 0) {
			i++;
		}
		stack.insertElementAt(o, i);
	}

	public void sortStack() {
		Collections.sort(stack, comparator);
	}

	public String labelFor(final ObjectHandle o) {
		final int d = DistanceAttributes.getDistance(o);
		// the maximum distance value is shown as infinity
		final String dist = 
		  (d == 1073741823) ? "\u221E" : "" + d;
		return o.getLabel().substring(0, 1) + " (" + dist + ")";
	}

	public int getWidth() {
		return 100 - 35;
	}

	public void drawMarker(final Graphics2D g, int xpos, final int ypos) {
		// Centres a 13-pixel upward arrow on the item's width.
		xpos = (int) (xpos + getWidth() * 0.5);
		g.drawLine(xpos, ypos, xpos, ypos + 15 - 2);
	  g.drawLine(xpos, ypos, xpos - 4, ypos + 4);
    g.drawLine(xpos, ypos, xpos + 4, ypos + 4);
	}

	public boolean containsVertex(final ObjectHandle v) {
		return stack.contains(v);
	}

	public boolean contains(final ObjectHandle v) {
		return containsVertex(v);
	}

	/**
	 * Sorts again after distances changed; the vertex with the least distance is then on top.
	 */
	public void reorder() {
		sortStack();
	}

	/**
	 * Puts the vertex in its place by the comparator, so that pop gives the least one.
	 */
	public void push(final ObjectHandle v) {
		insertSorted(v);
	}
}
