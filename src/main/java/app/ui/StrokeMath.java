package app.ui;

/**
 * Numbers of drawn strokes: point sizes for marks and least-squares fits of lines and circles to
 * the points of a stroke (screen pixels).
 */
public class StrokeMath {

	private StrokeMath() {
	}

	/**
	 * The point size for a mark whose half extent is radius pixels: below 2 gives 0, below 6 gives
	 * 3, below 9 gives 5, below 12 gives 8, below 16 gives 12, anything larger 15.
	 */
	public static int stepCount(int radius) {
		if (radius < 2)
			return 0;
		if (radius < 6)
			return 3;
		if (radius < 9)
			return 5;
		if (radius < 12)
			return 8;
		if (radius < 16)
			return 12;
		return 15;
	}

	/**
	 * Total least-squares line through the points from index from to index to (inclusive). The
	 * result is {cx, cy, dx, dy, rms, max}: the centroid, the unit direction (pointing from the
	 * first towards the last of the points), the root mean square and the largest distance of
	 * the points from the line. Null for fewer than two points.
	 */
	public static double[] fitLine(ElementSequence s, int from, int to) {
		int n = to - from + 1;
		if (n < 2)
			return null;
		double sx = 0, sy = 0;
		for (int i = from; i <= to; i++) {
			Coordinates c = s.getElementAt(i);
			sx += c.getX();
			sy += c.getY();
		}
		double cx = sx / n, cy = sy / n;
		double sxx = 0, sxy = 0, syy = 0;
		for (int i = from; i <= to; i++) {
			Coordinates c = s.getElementAt(i);
			double x = c.getX() - cx, y = c.getY() - cy;
			sxx += x * x;
			sxy += x * y;
			syy += y * y;
		}
		// direction of the larger eigenvalue of the covariance matrix
		double angle = 0.5 * Math.atan2(2 * sxy, sxx - syy);
		double dx = Math.cos(angle), dy = Math.sin(angle);
		Coordinates a = s.getElementAt(from), b = s.getElementAt(to);
		if ((b.getX() - a.getX()) * dx + (b.getY() - a.getY()) * dy < 0) {
			dx = -dx;
			dy = -dy;
		}
		double sum = 0, max = 0;
		for (int i = from; i <= to; i++) {
			double d = Math.abs(distanceFromLine(s.getElementAt(i), cx, cy, dx, dy));
			sum += d * d;
			max = Math.max(max, d);
		}
		return new double[] { cx, cy, dx, dy, Math.sqrt(sum / n), max };
	}

	/**
	 * Signed distance of c from the line through (cx, cy) with unit direction (dx, dy).
	 */
	public static double distanceFromLine(Coordinates c, double cx, double cy, double dx, double dy) {
		return (c.getX() - cx) * dy - (c.getY() - cy) * dx;
	}

	/**
	 * Least-squares circle through all points of the stroke (the algebraic fit that minimises the
	 * sum of (x^2 + y^2 + D x + E y + F)^2). The result is {cx, cy, r, rms}: centre, radius and the
	 * root mean square of the distances of the points from the circle. Null for fewer than three
	 * points or points on one line.
	 */
	public static double[] fitCircle(ElementSequence s) {
		int n = s.size();
		if (n < 3)
			return null;
		// shift to the centroid for a well conditioned system
		double mx = 0, my = 0;
		for (int i = 0; i < n; i++) {
			mx += s.getElementAt(i).getX();
			my += s.getElementAt(i).getY();
		}
		mx /= n;
		my /= n;
		double suu = 0, svv = 0, suv = 0, suuu = 0, svvv = 0, suvv = 0, svuu = 0;
		for (int i = 0; i < n; i++) {
			double u = s.getElementAt(i).getX() - mx, v = s.getElementAt(i).getY() - my;
			suu += u * u;
			svv += v * v;
			suv += u * v;
			suuu += u * u * u;
			svvv += v * v * v;
			suvv += u * v * v;
			svuu += v * u * u;
		}
		// (suu suv; suv svv) (uc, vc) = ((suuu + suvv) / 2, (svvv + svuu) / 2)
		double det = suu * svv - suv * suv;
		if (Math.abs(det) < 1e-9)
			return null;
		double bu = (suuu + suvv) / 2, bv = (svvv + svuu) / 2;
		double uc = (bu * svv - bv * suv) / det;
		double vc = (bv * suu - bu * suv) / det;
		double r = Math.sqrt(uc * uc + vc * vc + (suu + svv) / n);
		double cx = uc + mx, cy = vc + my;
		double sum = 0;
		for (int i = 0; i < n; i++) {
			Coordinates c = s.getElementAt(i);
			double d = Math.hypot(c.getX() - cx, c.getY() - cy) - r;
			sum += d * d;
		}
		return new double[] { cx, cy, r, Math.sqrt(sum / n) };
	}

	/**
	 * Length of the polyline through the points of the stroke, in pixels.
	 */
	public static double length(ElementSequence s) {
		double len = 0;
		for (int i = 1; i < s.size(); i++) {
			Coordinates a = s.getElementAt(i - 1), b = s.getElementAt(i);
			len += Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
		}
		return len;
	}

	/**
	 * The angle, in radians, that the stroke turns in all: the sum of the signed turns between
	 * consecutive steps. A closed loop drawn once gives about 2 pi in absolute value.
	 */
	public static double totalTurn(ElementSequence s) {
		double turn = 0;
		double last = Double.NaN;
		Coordinates prev = null;
		for (int i = 0; i < s.size(); i++) {
			Coordinates c = s.getElementAt(i);
			if (prev != null && (c.getX() != prev.getX() || c.getY() != prev.getY())) {
				double a = Math.atan2(c.getY() - prev.getY(), c.getX() - prev.getX());
				if (!Double.isNaN(last)) {
					double d = a - last;
					while (d > Math.PI)
						d -= 2 * Math.PI;
					while (d < -Math.PI)
						d += 2 * Math.PI;
					turn += d;
				}
				last = a;
			}
			if (prev == null || c.getX() != prev.getX() || c.getY() != prev.getY())
				prev = c;
		}
		return turn;
	}
}
