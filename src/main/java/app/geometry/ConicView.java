package app.geometry;

import app.ui.AbstractPointMover;
import app.ui.DrawContext;
import app.ui.DrawableElement;
import app.ui.Matrix;
import app.ui.Vector2D;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * The drawable of a conic. The conic is the set of points v with v^T M v = 0 for its symmetric
 * matrix M; it is sampled in the geometry and each sample is taken to the screen by the view's
 * transform, so the same drawable serves every view.
 */
public class ConicView extends DrawableElement {

	/** Number of samples along the whole conic. */
	public static final int SAMPLES = 180;

	protected Vec[] samples = new Vec[0];
	protected double[] xs = new double[SAMPLES + 1];
	protected double[] ys = new double[SAMPLES + 1];
	protected boolean[] shown = new boolean[SAMPLES + 1];
	protected int count;

	public ConicView(PGElement element, DrawContext port) {
		super(element, port);
	}

	/**
	 * The matrix of the conic.
	 */
	public Matrix getMatrix() {
		return ((PGConic) element).matrix;
	}

	public void refresh() {
		setSamples(conicPoints(getMatrix(), SAMPLES), SAMPLES);
	}

	/**
	 * Takes the first n of the given points (of the geometry) as the curve and maps them to the
	 * screen.
	 */
	protected void setSamples(Vec[] points, int n) {
		n = Math.min(n, points.length);
		if (xs.length < n) {
			xs = new double[n];
			ys = new double[n];
			shown = new boolean[n];
		}
		samples = points;
		count = mapPoints(construction.transform, points, n, xs, ys, shown);
	}

	/**
	 * n points evenly along the straight segment from a to b (each normalized to z = 1); in the
	 * Klein model of the hyperbolic plane these run along the geodesic.
	 */
	public static Vec[] chord(Vec a, Vec b, int n) {
		Vec[] out = new Vec[n];
		double az = a.real3, bz = b.real3;
		for (int i = 0; i < n; i++) {
			double s = n == 1 ? 0 : (double) i / (n - 1);
			out[i] = new Vec((1 - s) * a.real1 / az + s * b.real1 / bz,
					(1 - s) * a.real2 / az + s * b.real2 / bz, 1.0);
		}
		return out;
	}

	/**
	 * Neighbouring samples further apart on the screen than this are not joined.
	 */
	public double jumpLimit() {
		return construction.getWidth() + construction.getHeight();
	}

	public void draw(Graphics2D g) {
		if (!visible)
			return;
		if (canInteract()) {
			g.setColor(getHighlightColor());
			g.setStroke(new BasicStroke(3f));
			drawPolyline(g, xs, ys, shown, count, jumpLimit());
		}
		g.setStroke(new BasicStroke(1.5f));
		g.setColor(getFadedStrokeColor());
		drawPolyline(g, xs, ys, shown, count, jumpLimit());
	}

	/**
	 * Conics lie in the layer of the lines and the other curves (1), above polygons (0): a click
	 * where a conic crosses a line picks both.
	 */
	public int getLayer() {
		return 1;
	}

	public boolean hitTest(int x, int y) {
		return visible && nearPolyline(x, y, xs, ys, shown, count, 4);
	}

	public Rectangle getBounds() {
		return bounds(xs, ys, shown, count);
	}

	// ------------------------------------------------------------------ sampling

	/**
	 * Points on the real conic of the symmetric matrix m, n of them, in order along the conic; a
	 * closed conic ends where it starts.
	 * A conic without real points gives none. A degenerate conic (a pair of lines) gives points
	 * on both lines.
	 */
	public static Vec[] conicPoints(Matrix m, int n) {
		double[][] a = new double[3][3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				a[i][j] = (m.get(i, j) + m.get(j, i)) / 2;
		double[][] q = new double[3][3];
		double[] d = new double[3];
		eigen(a, q, d);
		// put the eigenvalue of the odd sign last: (+,+,-) or (-,-,+)
		int pos = 0, neg = 0;
		for (int i = 0; i < 3; i++) {
			if (d[i] > 0)
				pos++;
			else if (d[i] < 0)
				neg++;
		}
		double scale = Math.max(Math.abs(d[0]), Math.max(Math.abs(d[1]), Math.abs(d[2])));
		if (scale == 0)
			return new Vec[0];
		int odd = -1;
		if (pos == 2 && neg == 1)
			odd = d[0] < 0 ? 0 : d[1] < 0 ? 1 : 2;
		else if (neg == 2 && pos == 1)
			odd = d[0] > 0 ? 0 : d[1] > 0 ? 1 : 2;
		Vec[] out = new Vec[n];
		if (odd >= 0) {
			int i1 = (odd + 1) % 3, i2 = (odd + 2) % 3;
			double s1 = 1 / Math.sqrt(Math.abs(d[i1])), s2 = 1 / Math.sqrt(Math.abs(d[i2]));
			double s3 = 1 / Math.sqrt(Math.abs(d[odd]));
			for (int k = 0; k < n; k++) {
				double t = 2 * Math.PI * k / (n - 1);
				double w1 = Math.cos(t) * s1, w2 = Math.sin(t) * s2, w3 = s3;
				out[k] = new Vec(q[0][i1] * w1 + q[0][i2] * w2 + q[0][odd] * w3,
						q[1][i1] * w1 + q[1][i2] * w2 + q[1][odd] * w3,
						q[2][i1] * w1 + q[2][i2] * w2 + q[2][odd] * w3);
			}
			return out;
		}
		// degenerate: one eigenvalue (near) zero and the other two of opposite signs give two
		// lines; the lines are sampled in two halves
		int zero = 0;
		for (int i = 1; i < 3; i++)
			if (Math.abs(d[i]) < Math.abs(d[zero]))
				zero = i;
		int i1 = (zero + 1) % 3, i2 = (zero + 2) % 3;
		if (Math.abs(d[zero]) > 1e-9 * scale || d[i1] * d[i2] >= 0)
			return new Vec[0];
		double r = Math.sqrt(Math.abs(d[i1] / d[i2]));
		for (int k = 0; k < n; k++) {
			boolean second = k >= n / 2;
			double t = Math.PI * (second ? k - n / 2 : k) / (n / 2) - Math.PI / 2;
			// points (cos t, +-r cos t, sin t) in the eigenbasis lie on the two lines
			double w1 = Math.cos(t), w2 = (second ? -r : r) * Math.cos(t), w0 = Math.sin(t);
			out[k] = new Vec(q[0][i1] * w1 + q[0][i2] * w2 + q[0][zero] * w0,
					q[1][i1] * w1 + q[1][i2] * w2 + q[1][zero] * w0,
					q[2][i1] * w1 + q[2][i2] * w2 + q[2][zero] * w0);
		}
		return out;
	}

	/**
	 * Eigenvalues d and eigenvectors (columns of q) of the symmetric 3x3 matrix a (Jacobi
	 * rotations; a is overwritten).
	 */
	public static void eigen(double[][] a, double[][] q, double[] d) {
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				q[i][j] = i == j ? 1 : 0;
		for (int sweep = 0; sweep < 50; sweep++) {
			double off = Math.abs(a[0][1]) + Math.abs(a[0][2]) + Math.abs(a[1][2]);
			if (off < 1e-14 * (Math.abs(a[0][0]) + Math.abs(a[1][1]) + Math.abs(a[2][2]) + 1e-300))
				break;
			for (int p = 0; p < 2; p++) {
				for (int r = p + 1; r < 3; r++) {
					if (a[p][r] == 0)
						continue;
					double theta = (a[r][r] - a[p][p]) / (2 * a[p][r]);
					double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					if (theta == 0)
						t = 1;
					double c = 1 / Math.sqrt(t * t + 1), s = t * c;
					for (int k = 0; k < 3; k++) {
						double akp = a[k][p], akr = a[k][r];
						a[k][p] = c * akp - s * akr;
						a[k][r] = s * akp + c * akr;
					}
					for (int k = 0; k < 3; k++) {
						double apk = a[p][k], ark = a[r][k];
						a[p][k] = c * apk - s * ark;
						a[r][k] = s * apk + c * ark;
					}
					for (int k = 0; k < 3; k++) {
						double qkp = q[k][p], qkr = q[k][r];
						q[k][p] = c * qkp - s * qkr;
						q[k][r] = s * qkp + c * qkr;
					}
				}
			}
		}
		for (int i = 0; i < 3; i++)
			d[i] = a[i][i];
	}

	// ------------------------------------------------------------------ screen helpers

	/**
	 * Maps n points to the screen; returns n. shown[i] is false where a point has no position.
	 */
	public static int mapPoints(AbstractPointMover t, Vec[] points, int n, double[] xs, double[] ys,
			boolean[] shown) {
		Vector2D p = new Vector2D();
		for (int i = 0; i < n && i < xs.length; i++) {
			shown[i] = t != null && points[i] != null && t.toScreen(points[i], p)
					&& !Double.isNaN(p.getXCoord()) && !Double.isNaN(p.getYCoord());
			xs[i] = p.getXCoord();
			ys[i] = p.getYCoord();
		}
		return Math.min(n, xs.length);
	}

	/**
	 * Strokes the polyline through the shown points. Consecutive points further apart than jump
	 * are not joined (the curve leaves the view there, for instance through infinity).
	 */
	public static void drawPolyline(Graphics2D g, double[] xs, double[] ys, boolean[] shown, int n,
			double jump) {
		GeneralPath path = new GeneralPath();
		boolean open = false;
		for (int i = 0; i < n; i++) {
			if (!shown[i]) {
				open = false;
				continue;
			}
			if (open && Math.abs(xs[i] - xs[i - 1]) + Math.abs(ys[i] - ys[i - 1]) > jump)
				open = false;
			if (open)
				path.lineTo((float) xs[i], (float) ys[i]);
			else
				path.moveTo((float) xs[i], (float) ys[i]);
			open = true;
		}
		g.draw(path);
	}

	/**
	 * True when (x, y) lies within tolerance pixels of a drawn segment of the polyline.
	 */
	public static boolean nearPolyline(int x, int y, double[] xs, double[] ys, boolean[] shown, int n,
			double tolerance) {
		for (int i = 1; i < n; i++) {
			if (!shown[i] || !shown[i - 1])
				continue;
			if (Line2D.ptSegDistSq(xs[i - 1], ys[i - 1], xs[i], ys[i], x, y) <= tolerance * tolerance)
				return true;
		}
		return false;
	}

	public static Rectangle bounds(double[] xs, double[] ys, boolean[] shown, int n) {
		Rectangle r = null;
		for (int i = 0; i < n; i++) {
			if (!shown[i])
				continue;
			if (r == null)
				r = new Rectangle((int) xs[i], (int) ys[i], 0, 0);
			else
				r.add(xs[i], ys[i]);
		}
		return r;
	}
}
