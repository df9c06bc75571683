package app.ui;

import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * The transform of the spherical view. A point of the geometry is a homogeneous vector (x, y, z);
 * it stands for the pair of antipodal points v/|v| and -v/|v| on the unit sphere. The sphere is
 * turned by mapMatrix and projected orthogonally onto the screen disk of the given radius around
 * origin; of the two antipodal points the one facing the viewer is shown.
 */
public class SphereProjection extends AbstractPointMover {

	/** Screen centre of the sphere. */
	public Point origin = new Point(200, 200);

	/** Screen radius of the sphere in pixels. */
	public int radius = 150;

	/** Magnification of the projection; scaleInverse is kept as its reciprocal. */
	public double zoom;

	public double scaleInverse;

	/** The rotation of the sphere, applied before projecting. */
	public Matrix mapMatrix = new Matrix();

	private final Vec rotated = new Vec();

	public SphereProjection(double zoom) {
		this.zoom = zoom;
		this.scaleInverse = 1 / zoom;
	}

	/**
	 * Pixels per unit of the sphere.
	 */
	public double pixelScale() {
		return radius * zoom;
	}

	public boolean toScreen(Vec v, Vector2D p) {
		mapMatrix.apply(v, rotated);
		double x = rotated.real1;
		double y = rotated.real2;
		double z = rotated.real3;
		double len = Math.sqrt(x * x + y * y + z * z);
		if (len == 0) {
			return false;
		}
		// The representative on the front half faces the viewer.
		if (z < 0) {
			len = -len;
		}
		double s = pixelScale() / len;
		p.setCoords(origin.x + x * s, origin.y + y * s);
		return true;
	}

	public void toWorld(double x, double y, Vec v) {
		double s = pixelScale();
		double sx = (x - origin.x) / s;
		double sy = (y - origin.y) / s;
		double d = sx * sx + sy * sy;
		double sz;
		// Inside the disk the pixel lies over the front half of the sphere; outside it the point
		// is taken on the rim in the same direction.
		if (d <= 1) {
			sz = Math.sqrt(1 - d);
		} else {
			double n = Math.sqrt(d);
			sx /= n;
			sy /= n;
			sz = 0;
		}
		// Turn back: the inverse of a rotation is its transpose.
		v.set(mapMatrix.get(0, 0) * sx + mapMatrix.get(1, 0) * sy + mapMatrix.get(2, 0) * sz,
				mapMatrix.get(0, 1) * sx + mapMatrix.get(1, 1) * sy + mapMatrix.get(2, 1) * sz,
				mapMatrix.get(0, 2) * sx + mapMatrix.get(1, 2) * sy + mapMatrix.get(2, 2) * sz);
	}

	/**
	 * Turns the sphere about the horizontal screen axis; a positive angle moves the front down.
	 */
	public void pitch(double degrees) {
		double a = Math.toRadians(degrees);
		double c = Math.cos(a);
		double s = Math.sin(a);
		// rows 1 and 2 of R_x(a) * M
		for (int col = 0; col < 3; col++) {
			double m1 = mapMatrix.get(1, col);
			double m2 = mapMatrix.get(2, col);
			mapMatrix.set(1, col, c * m1 + s * m2);
			mapMatrix.set(2, col, -s * m1 + c * m2);
		}
	}

	/**
	 * Turns the sphere about the vertical screen axis; a positive angle moves the front right.
	 */
	public void yaw(double degrees) {
		double a = Math.toRadians(degrees);
		double c = Math.cos(a);
		double s = Math.sin(a);
		// rows 0 and 2 of R_y(a) * M
		for (int col = 0; col < 3; col++) {
			double m0 = mapMatrix.get(0, col);
			double m2 = mapMatrix.get(2, col);
			mapMatrix.set(0, col, c * m0 + s * m2);
			mapMatrix.set(2, col, -s * m0 + c * m2);
		}
	}

	/**
	 * Back to the unturned sphere without magnification.
	 */
	public void reset() {
		mapMatrix = new Matrix();
		zoom = 1;
		scaleInverse = 1;
	}
}
