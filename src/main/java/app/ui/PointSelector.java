package app.ui;

/**
 * Finds the turning point of an out-and-back stroke: the point farthest from the start. The
 * stroke is valid when its distance from the start grows (up to a small jitter of
 * {@link #TOLERANCE} pixels) until that point and then shrinks, so it turns back just once. The
 * result is stored on the stroke under "Turn".
 */
public class PointSelector extends ObservedElement {

	public static final String KEY = "Turn";

	/** Jitter, in pixels, that a monotone run may go back. */
	public static final double TOLERANCE = 4;

	private ElementSequence stroke;

	public String getLabel() {
		return KEY;
	}

	public void visit(ElementSequence s) {
		stroke = s;
		s.setProperty(KEY, new Turn());
	}

	public void visit(Coordinates p) {
		if (stroke != null)
			((Turn) stroke.getProperty(KEY)).compute(stroke);
	}

	/**
	 * The turn of the stroke: the one stored on it, or else one computed now.
	 */
	public static Turn select(ElementSequence s) {
		Turn t = (Turn) s.getProperty(KEY);
		if (t == null) {
			t = new Turn();
			t.compute(s);
		}
		return t;
	}

	/** The turn of the stroke, as {@link #select}. */
	public static Turn analyze(ElementSequence s) {
		return select(s);
	}

	/** The turning point of a stroke. */
	public static class Turn {

		private int index = -1;

		private boolean valid;

		/** Index of the point farthest from the start, or -1 for an empty stroke. */
		public int getIndex() {
			return index;
		}

		/** Whether the stroke goes out to the turning point and comes back monotonically. */
		public boolean isValid() {
			return valid;
		}

		void compute(ElementSequence s) {
			int n = s.size();
			index = -1;
			valid = false;
			if (n == 0)
				return;
			Coordinates start = s.first();
			double[] d = new double[n];
			double max = -1;
			for (int i = 0; i < n; i++) {
				Coordinates c = s.getElementAt(i);
				d[i] = Math.hypot(c.getX() - start.getX(), c.getY() - start.getY());
				if (d[i] > max) {
					max = d[i];
					index = i;
				}
			}
			boolean ok = index > 0 && index < n - 1;
			double peak = 0;
			for (int i = 1; ok && i <= index; i++) {
				peak = Math.max(peak, d[i]);
				ok = d[i] >= peak - TOLERANCE;
			}
			double low = d[index];
			for (int i = index + 1; ok && i < n; i++) {
				low = Math.min(low, d[i]);
				ok = d[i] <= low + TOLERANCE;
			}
			valid = ok;
		}
	}
}
