package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Draws the trail of the strokes of a gesture, as a thin grey line above the construction, while
 * the gesture is being drawn.
 */
public class TrailPainter extends ElementRenderer {

	private static final Color trailColor = new Color(90, 90, 90, 160);

	private static final Stroke trailStroke = new BasicStroke(2f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND);

	public void drawElementOverlay(Graphics2D g, DrawContext port, ElementSequence stroke) {
		int n = stroke.size();
		if (n == 0)
			return;
		Stroke old = g.getStroke();
		g.setColor(trailColor);
		g.setStroke(trailStroke);
		Coordinates prev = stroke.first();
		if (n == 1)
			g.fillOval(prev.getX() - 1, prev.getY() - 1, 3, 3);
		for (int i = 1; i < n; i++) {
			Coordinates c = stroke.getElementAt(i);
			g.drawLine(prev.getX(), prev.getY(), c.getX(), c.getY());
			prev = c;
		}
		g.setStroke(old);
	}
}
