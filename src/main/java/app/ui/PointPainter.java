package app.ui;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A renderer for a geometry that draws its points itself: drawPoint hands every point to paint.
 */
public abstract class PointPainter extends PortRenderer {

	/** The screen position of the point being painted. */
	protected Vector2D screenPos = new Vector2D();

	public PointPainter(DrawContext port) {
		super(port);
	}

	public void drawPoint(Vec p, Graphics2D g) {
		current = g;
		paint(p, g);
	}

	public abstract void paint(Vec p, Graphics2D g);
}
