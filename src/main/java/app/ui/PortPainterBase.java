/*
 * Refresh joins consecutive corners of the polygon with great arcs sampled with PER_SIDE, then
 * hands every arc point, in order, to the view as its samples.
 */
package app.ui;

import app.geometry.ConicView;

import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.util.ArrayList;

/**
 * A polygon on the sphere: its sides are great-circle arcs.
 */
public class PortPainterBase extends ConicView {

	private static final int PER_SIDE = 16;

	public PortPainterBase(PolygonElement polygon, SphericalPort port) {
		super(polygon, port);
	}

	public void refresh() {
		Vec[] corners = HyperbolicPolygon.corners((PolygonElement) element);
		ArrayList all = new ArrayList();
		for (int i = 0; i < corners.length; i++) {
			// The modulo closes the polygon: with n corners, the last side runs from corner n-1
			// back to corner 0.
			Vec[] side = SphericalLine.greatArc(corners[i], corners[(i + 1) % corners.length], PER_SIDE);
			for (int k = 0; k < side.length; k++)
				all.add(side[k]);
		}
		Vec[] points = (Vec[]) all.toArray(new Vec[all.size()]);
		setSamples(points, points.length);
	}

	public double jumpLimit() {
		return ((SphericalPort) construction).sphere.pixelScale() / 2;
	}
}
