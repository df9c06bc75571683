package app.ui;

/**
 * How much the ends of a stroke bend away from its straight middle. A line is fitted (least
 * squares) through the points of the middle of the stroke, between the first and the last
 * {@link #END_SHARE} of its length; for each end the deviation is the sine of the angle between
 * that line and the chord of the end piece. A straight stroke gives about 0 at both ends, a
 * stroke with hooked ends (ticks marking a segment) up to 1.
 */
public class DeviationAnalyzer extends ObservedElement {

	public static final String KEY = "Deviation";

	/** Share of the stroke length that counts as an end piece. */
	public static final double END_SHARE = 0.1;

	private ElementSequence stroke;

	public String getLabel() {
		return KEY;
	}

	public void visit(ElementSequence s) {
		stroke = s;
		s.setProperty(KEY, new Vector2D(0.0, 0.0));
	}

	public void visit(Coordinates p) {
		if (stroke != null) {
			Vector2D d = compute(stroke);
			((Vector2D) stroke.getProperty(KEY)).setCoords(d.getXCoord(), d.getYCoord());
		}
	}

	/**
	 * The deviations of the start (x) and the end (y) of the stroke.
	 */
	public static Vector2D computeDeviation(ElementSequence s) {
		return compute(s);
	}

	private static Vector2D compute(ElementSequence s) {
		int n = s.size();
		if (n < 5)
			return new Vector2D(0.0, 0.0);
		// arc length up to each point
		double[] at = new double[n];
		for (int i = 1; i < n; i++) {
			Coordinates a = s.getElementAt(i - 1), b = s.getElementAt(i);
			at[i] = at[i - 1] + Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
		}
		double total = at[n - 1];
		int head = 0, tail = n - 1;
		while (head < n - 1 && at[head] < total * END_SHARE)
			head++;
		while (tail > 0 && at[tail] > total * (1 - END_SHARE))
			tail--;
		if (tail - head < 1)
			return new Vector2D(0.0, 0.0);
		double[] line = StrokeMath.fitLine(s, head, tail);
		if (line == null)
			return new Vector2D(0.0, 0.0);
		return new Vector2D(bend(s.first(), s.getElementAt(head), line),
				bend(s.getElementAt(tail), s.last(), line));
	}

	/** |sin| of the angle between the chord a-b and the direction of the line. */
	private static double bend(Coordinates a, Coordinates b, double[] line) {
		double cx = b.getX() - a.getX(), cy = b.getY() - a.getY();
		double len = Math.hypot(cx, cy);
		if (len < 1)
			return 0;
		return Math.abs(cx * line[3] - cy * line[2]) / len;
	}
}
