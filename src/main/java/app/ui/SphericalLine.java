package app.ui;

import app.geometry.ConicView;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

/**
 * A line of the spherical view: the great circle whose plane has the element's coordinates as
 * normal; a segment is the shorter great-circle arc between its end points. On the dual view a
 * point is drawn as its polar great circle, which is the same computation.
 */
public class SphericalLine extends ConicView {

	public SphericalLine(PGElement element, SphericalPort port) {
		super(element, port);
	}

	public void refresh() {
		if (element instanceof SegmentElement && ((SegmentElement) element).startPoint != null
				&& ((SegmentElement) element).endPoint != null) {
			Vec[] arc = greatArc(((SegmentElement) element).startPoint, ((SegmentElement) element).endPoint, 64);
			setSamples(arc, arc.length);
		} else {
			Vec[] circle = greatCircle(((FlatElement) element).coords, SAMPLES);
			setSamples(circle, circle.length);
		}
	}

	public double jumpLimit() {
		return ((SphericalPort) construction).sphere.pixelScale() / 2;
	}

	/**
	 * n points around the great circle orthogonal to the normal n.
	 */
	public static Vec[] greatCircle(Vec normal, int count) {
		double nx = normal.real1, ny = normal.real2, nz = normal.real3;
		double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (len == 0)
			return new Vec[0];
		nx /= len;
		ny /= len;
		nz /= len;
		// u: a unit vector orthogonal to n, v = n x u
		double ux, uy, uz;
		if (Math.abs(nx) < 0.9) {
			ux = 0;
			uy = nz;
			uz = -ny;
		} else {
			ux = -nz;
			uy = 0;
			uz = nx;
		}
		double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
		ux /= ul;
		uy /= ul;
		uz /= ul;
		double vx = ny * uz - nz * uy, vy = nz * ux - nx * uz, vz = nx * uy - ny * ux;
		Vec[] out = new Vec[count];
		for (int i = 0; i < count; i++) {
			double t = 2 * Math.PI * i / count;
			double c = Math.cos(t), s = Math.sin(t);
			out[i] = new Vec(c * ux + s * vx, c * uy + s * vy, c * uz + s * vz);
		}
		return out;
	}

	/**
	 * n points along the shorter great-circle arc from a to b (a and -a are the same point, so the
	 * representative of b nearer to a is used).
	 */
	public static Vec[] greatArc(Vec a, Vec b, int count) {
		double ax = a.real1, ay = a.real2, az = a.real3;
		double bx = b.real1, by = b.real2, bz = b.real3;
		double la = Math.sqrt(ax * ax + ay * ay + az * az), lb = Math.sqrt(bx * bx + by * by + bz * bz);
		if (la == 0 || lb == 0)
			return new Vec[0];
		ax /= la;
		ay /= la;
		az /= la;
		bx /= lb;
		by /= lb;
		bz /= lb;
		double dot = ax * bx + ay * by + az * bz;
		if (dot < 0) {
			bx = -bx;
			by = -by;
			bz = -bz;
			dot = -dot;
		}
		double angle = Math.acos(Math.min(1, dot));
		Vec[] out = new Vec[count];
		for (int i = 0; i < count; i++) {
			double t = count == 1 ? 0 : (double) i / (count - 1);
			double wa, wb;
			if (angle < 1e-9) {
				wa = 1 - t;
				wb = t;
			} else {
				wa = Math.sin((1 - t) * angle) / Math.sin(angle);
				wb = Math.sin(t * angle) / Math.sin(angle);
			}
			out[i] = new Vec(wa * ax + wb * bx, wa * ay + wb * by, wa * az + wb * bz);
		}
		return out;
	}
}
