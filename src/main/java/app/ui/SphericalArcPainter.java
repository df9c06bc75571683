package app.ui;

import app.geometry.ConicView;

import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * The drawable of an angle in the spherical view: a sector of the small circle of 30 pixels
 * around the vertex, from the first arm to the second in the angle's orientation. The arms are
 * the great circles from the vertex towards the direction points of the angle; the sector is
 * sampled on the sphere and taken to the screen by the view's projection.
 */
public class SphericalArcPainter extends DrawableElement {

	private static final int RADIUS = 30;

	private static final int SAMPLES = 24;

	/** The vertex, then the samples of the arc. */
	private final Vec[] points = new Vec[SAMPLES + 2];

	private final double[] xs = new double[SAMPLES + 2];
	private final double[] ys = new double[SAMPLES + 2];
	private final boolean[] shown = new boolean[SAMPLES + 2];
	private int count;

	private final Vec turned = new Vec();

	public SphericalArcPainter(FlagElement element, SphericalPort port) {
		super(element, port);
		for (int i = 0; i < points.length; i++)
			points[i] = new Vec();
	}

	public void refresh() {
		FlagElement angle = (FlagElement) element;
		SphereProjection sphere = ((SphericalPort) construction).sphere;
		count = 0;
		double[] n = unit(angle.vertex.real1, angle.vertex.real2, angle.vertex.real3);
		if (n == null)
			return;
		// Of the two antipodal points the one facing the viewer carries the marker.
		sphere.mapMatrix.apply(angle.vertex, turned);
		if (turned.real3 < 0)
			for (int k = 0; k < 3; k++)
				n[k] = -n[k];
		double[] u1 = tangent(n, angle.firstDirection);
		double[] u2 = tangent(n, angle.secondDirection);
		if (u1 == null || u2 == null)
			return;
		// The screen's y axis points down, so a counterclockwise turn on the screen is a turn
		// about -n: from u1 towards w = u1 x n.
		double[] w = { u1[1] * n[2] - u1[2] * n[1], u1[2] * n[0] - u1[0] * n[2], u1[0] * n[1] - u1[1] * n[0] };
		double extent = Math.atan2(dot(w, u2), dot(u1, u2));
		if (angle.positiveOrientation && extent < 0)
			extent += 2 * Math.PI;
		else if (!angle.positiveOrientation && extent > 0)
			extent -= 2 * Math.PI;
		double r = RADIUS / sphere.pixelScale();
		double cr = Math.cos(r), sr = Math.sin(r);
		points[0].set(n[0], n[1], n[2]);
		for (int i = 0; i <= SAMPLES; i++) {
			double t = extent * i / SAMPLES;
			double c = Math.cos(t), s = Math.sin(t);
			points[i + 1].set(cr * n[0] + sr * (c * u1[0] + s * w[0]), cr * n[1] + sr * (c * u1[1] + s * w[1]),
					cr * n[2] + sr * (c * u1[2] + s * w[2]));
		}
		count = ConicView.mapPoints(construction.transform, points, points.length, xs, ys, shown);
	}

	/**
	 * The unit tangent at n of the great circle from n towards the point d, or null when d is n
	 * or -n.
	 */
	private static double[] tangent(double[] n, Vec d) {
		double[] e = unit(d.real1, d.real2, d.real3);
		if (e == null)
			return null;
		double k = dot(e, n);
		return unit(e[0] - k * n[0], e[1] - k * n[1], e[2] - k * n[2]);
	}

	private static double[] unit(double x, double y, double z) {
		double l = Math.sqrt(x * x + y * y + z * z);
		if (l < 1e-12 || Double.isNaN(l))
			return null;
		return new double[] { x / l, y / l, z / l };
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	/**
	 * The sector's outline: the vertex, the arc, and back to the vertex.
	 */
	private GeneralPath sector() {
		GeneralPath path = new GeneralPath();
		boolean open = false;
		for (int i = 0; i < count; i++) {
			if (!shown[i])
				continue;
			if (open)
				path.lineTo((float) xs[i], (float) ys[i]);
			else
				path.moveTo((float) xs[i], (float) ys[i]);
			open = true;
		}
		if (open)
			path.closePath();
		return path;
	}

	public void draw(Graphics2D g) {
		if (!visible || count == 0)
			return;
		GeneralPath path = sector();
		g.setColor(getFadedFillColor());
		g.fill(path);
		g.setStroke(new BasicStroke(canInteract() ? 2f : 1f));
		g.setColor(canInteract() ? getHighlightColor() : getFadedStrokeColor());
		g.draw(path);
	}

	/**
	 * A hit lies inside the sector.
	 */
	public boolean hitTest(int x, int y) {
		return visible && count > 0 && sector().contains(x, y);
	}

	public Rectangle getBounds() {
		return ConicView.bounds(xs, ys, shown, count);
	}
}
