package app.ui;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A renderer for a geometry whose lines are curves on the screen: every segment or line is
 * handed to drawCurve with the stroke already set.
 */
public abstract class LineRenderer extends PortRenderer {

	public LineRenderer(DrawContext port) {
		super(port);
	}

	public void drawSegment(Vec a, Vec b, Graphics2D g, boolean isLine) {
		applyStroke(g);
		drawCurve(a, b, g, isLine);
	}

	/**
	 * Draws the part of the line through a and b between them, or all of it when isLine is set.
	 */
	public abstract void drawCurve(Vec a, Vec b, Graphics2D g, boolean isLine);
}
