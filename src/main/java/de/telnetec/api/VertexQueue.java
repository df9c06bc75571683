package de.telnetec.api;

import app.ui.ObjectHandle;

import java.awt.Graphics2D;

/**
 * A queue of graph vertices, drawn beside the graph like a stack: vertices come in at the bottom
 * and leave at the top.
 */
public class VertexQueue extends VertexStack {

	public void enqueue(ObjectHandle vertex) {
		stack.insertElementAt(vertex, 0);
	}

	/** The vertex that came in first. */
	public ObjectHandle dequeue() {
		return pop();
	}

	public int getWidth() {
		return 40;
	}

	/**
	 * One arrow at the top, where vertices leave the queue.
	 */
	public void drawMarker(Graphics2D g, int xpos, int ypos) {
		int x = xpos + getWidth() / 2;
		g.drawLine(x, ypos, x, ypos + 15 - 2);
		g.drawLine(x, ypos, x - 4, ypos + 4);
		g.drawLine(x, ypos, x + 4, ypos + 4);
	}
}
