package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * The renderer of the Euclidean view. Besides finite points it draws lines and rays towards
 * points at infinity: such a point (x, y, 0) is the direction (x, y) on the screen.
 */
public class EuclideanPainter extends PortRenderer {

	public EuclideanPainter(EuclideanPort port) {
		super(port);
	}

	private static boolean atInfinity(Vec v) {
		double n = Math.abs(v.real1) + Math.abs(v.real2) + Math.abs(v.real3);
		return n == 0 || Math.abs(v.real3) < 1e-12 * n;
	}

	public void drawSegment(Vec a, Vec b, Graphics2D g, boolean isLine) {
		boolean aInf = atInfinity(a);
		boolean bInf = atInfinity(b);
		if (!aInf && !bInf) {
			super.drawSegment(a, b, g, isLine);
			return;
		}
		if (aInf && bInf)
			return; // the line at infinity is not drawn
		Vec finite = aInf ? b : a;
		Vec direction = aInf ? a : b;
		if (!toScreen(finite, screenA))
			return;
		double dx = direction.real1;
		double dy = direction.real2;
		double len = Math.sqrt(dx * dx + dy * dy);
		if (len == 0)
			return;
		double x = screenA.getXCoord();
		double y = screenA.getYCoord();
		double f = (port.getWidth() + port.getHeight() + Math.abs(x) + Math.abs(y)) / len;
		double x0 = isLine ? x - dx * f : x;
		double y0 = isLine ? y - dy * f : y;
		applyStroke(g);
		g.draw(new Line2D.Double(x0, y0, x + dx * f, y + dy * f));
	}
}
