/*
 * A stack of GraphEdge objects that draws each entry as a short diagonal line followed by the
 * edge's label in black, and can read its top edge without removing it.
 */
package de.telnetec.api;

import app.ui.GraphEdge;
import app.ui.StackView;

import java.awt.Color;
import java.awt.Graphics2D;

public class EdgeStack extends StackView {

	public void push(final GraphEdge o) {
		push((Object) o);
	}

	public GraphEdge peekEdge() {
		// peekEdge pops the top edge and pushes it back, so the stack ends up unchanged.
		final GraphEdge e = pop();
		push(e);
		return e;
	}

	public GraphEdge pop() {
		return (GraphEdge) super.pop();
	}

	public void paintItem(final Graphics2D g, final Object o, final int xpos, final int ypos,
			final int snapWidth, final int snapHeight) {
		GraphEdge e = (GraphEdge) o;

		int ix = xpos + 2;
		int iy = ypos + 2;

		g.drawLine(ix, iy + 1, ix
				+ snapWidth, iy
				+ snapWidth - 1);

		g.setColor(Color.black);
		g.drawString(e.label(), xpos
				+ snapWidth + 6 - 2, ypos
				+ 12);

	}

}
