package app.ui;

import app.geometry.ConicView;

import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.util.ArrayList;

/**
 * A polygon in the Poincaré disk: its sides are hyperbolic segments, so each side is an arc.
 */
public class HyperbolicPolygon extends ConicView {

	private static final int PER_SIDE = 16;

	public HyperbolicPolygon(PolygonElement polygon, HyperbolicPort port) {
		super(polygon, port);
	}

	public void refresh() {
		Vec[] corners = corners((PolygonElement) element);
		ArrayList all = new ArrayList();
		for (int i = 0; i < corners.length; i++) {
			Vec a = corners[i], b = corners[(i + 1) % corners.length];
			if (a.real3 == 0 || b.real3 == 0)
				continue;
			Vec[] side = chord(a, b, PER_SIDE);
			for (int k = 0; k < side.length; k++)
				all.add(side[k]);
		}
		Vec[] points = (Vec[]) all.toArray(new Vec[all.size()]);
		setSamples(points, points.length);
	}

	/**
	 * The coordinates of the polygon's corners.
	 */
	public static Vec[] corners(PolygonElement polygon) {
		Vec[] out = new Vec[polygon.points.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = ((FlatElement) polygon.points.elementAt(i)).coords;
		return out;
	}
}
