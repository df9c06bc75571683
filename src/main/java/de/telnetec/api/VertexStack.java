package de.telnetec.api;

import app.ui.ObjectHandle;
import app.ui.StackView;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A stack of graph vertices, drawn beside the graph with the label of each vertex.
 */
public class VertexStack extends StackView {

	public void push(ObjectHandle vertex) {
		push((Object) vertex);
	}

	public ObjectHandle pop() {
		return (ObjectHandle) super.pop();
	}

	public ObjectHandle peek() {
		return (ObjectHandle) super.peek();
	}

	/**
	 * The text shown for a vertex on the stack.
	 */
	public String labelFor(ObjectHandle vertex) {
		return vertex.getLabel();
	}

	public void paintItem(Graphics2D g, Object item, int xpos, int ypos, int snapWidth,
			int snapHeight) {
		g.setColor(Color.black);
		g.drawString(labelFor((ObjectHandle) item), xpos + 4, ypos + 12);
	}

	/**
	 * Draws the marks above the stack that show where vertices go in and come out.
	 */
	public void drawMarker(Graphics2D g, int xpos, int ypos) {
		super.paintTop(g, xpos, ypos);
	}

	public void paintTop(Graphics2D g, int startX, int startY) {
		drawMarker(g, startX, startY);
	}
}
