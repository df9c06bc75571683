package app.geometry;

import app.ui.ArcConic;
import app.ui.DrawContext;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The drawable of an arc: the part of its conic that runs from the start point through the middle
 * point to the end point.
 */
public class ArcView extends ConicView {

	public ArcView(PGElement element, DrawContext port) {
		super(element, port);
	}

	public void refresh() {
		super.refresh();
		ArcConic arc = (ArcConic) element;
		restrict(arc.pointA, arc.pointB, arc.pointC);
	}

	/**
	 * Hides the samples outside the run from a through b to c.
	 */
	protected void restrict(Vec a, Vec b, Vec c) {
		int n = count;
		if (n == 0 || a == null || b == null || c == null)
			return;
		int ia = nearest(a), ib = nearest(b), ic = nearest(c);
		boolean forward = between(ia, ib, ic, n);
		boolean[] keep = new boolean[n];
		int i = forward ? ia : ic;
		int end = forward ? ic : ia;
		for (int k = 0; k <= n; k++) {
			keep[i] = true;
			if (i == end)
				break;
			i = (i + 1) % n;
		}
		for (int k = 0; k < n; k++)
			shown[k] &= keep[k];
	}

	private static boolean between(int from, int mid, int to, int n) {
		int dm = (mid - from + n) % n;
		int dt = (to - from + n) % n;
		return dm <= dt;
	}

	/**
	 * The sample closest to v in the projective sense (smallest angle between the vectors).
	 */
	private int nearest(Vec v) {
		int best = 0;
		double bestValue = -1;
		double lv = Math.sqrt(v.real1 * v.real1 + v.real2 * v.real2 + v.real3 * v.real3);
		for (int i = 0; i < samples.length && i < count; i++) {
			Vec s = samples[i];
			double ls = Math.sqrt(s.real1 * s.real1 + s.real2 * s.real2 + s.real3 * s.real3);
			double dot = Math.abs(s.real1 * v.real1 + s.real2 * v.real2 + s.real3 * v.real3) / (ls * lv);
			if (dot > bestValue) {
				bestValue = dot;
				best = i;
			}
		}
		return best;
	}
}
