package app.ui;

import app.geometry.ConicView;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

/**
 * A line or segment of the hyperbolic plane in the Poincaré disk: an arc meeting the boundary at
 * right angles. The coordinates are those of the Klein model, where the line is the chord between
 * its two ideal points. On a dual view a point is drawn as its polar line.
 */
public class DiskLine extends ConicView {

	private static final int SAMPLES = 64;

	public DiskLine(PGElement element, DrawContext port) {
		super(element, port);
	}

	public void refresh() {
		Vec a, b;
		if (element instanceof SegmentElement && ((SegmentElement) element).startPoint != null
				&& ((SegmentElement) element).endPoint != null) {
			a = ((SegmentElement) element).startPoint;
			b = ((SegmentElement) element).endPoint;
		} else {
			Vec l = ((FlatElement) element).coords;
			if (!(element instanceof PGLine)) {
				// polar of a point with respect to the boundary x^2 + y^2 = z^2
				l = new Vec(l.real1, l.real2, -l.real3);
			}
			Vec[] ends = idealPoints(l);
			if (ends == null) {
				count = 0;
				return;
			}
			a = ends[0];
			b = ends[1];
		}
		if (a.real3 == 0 || b.real3 == 0) {
			count = 0;
			return;
		}
		setSamples(chord(a, b, SAMPLES), SAMPLES);
	}

	/**
	 * The two points where the line a x + b y + c z = 0 meets the boundary circle, or null when it
	 * misses the disk.
	 */
	public static Vec[] idealPoints(Vec l) {
		double a = l.real1, b = l.real2, c = l.real3;
		double n2 = a * a + b * b;
		if (n2 == 0)
			return null;
		double n = Math.sqrt(n2);
		double d = -c / n;
		if (Math.abs(d) >= 1)
			return null;
		double fx = d * a / n, fy = d * b / n;
		double h = Math.sqrt(1 - d * d);
		double ux = -b / n, uy = a / n;
		return new Vec[] { new Vec(fx - h * ux, fy - h * uy, 1.0), new Vec(fx + h * ux, fy + h * uy, 1.0) };
	}

	public boolean isAboveThreshold() {
		return super.isAboveThreshold() && count > 0;
	}
}
