package de.telnetec.api;

import app.geometry.CPoint;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

/**
 * A point of the construction as a program written against the API (an ExternalElement) sees
 * it: the points among its inputs.
 */
public class PointHandle extends CPoint {

	public PointHandle(PGPoint point) {
		super(point);
	}

	/**
	 * The coordinates x, y, 1 of the point (real parts), so that determinants of such rows tell
	 * the orientation of three points.
	 */
	public double[] toArray() {
		Vec v = new Vec().assign(point.coords).dehomogenize();
		return new double[] { v.real1, v.real2, 1.0 };
	}

	/**
	 * The y coordinate, NaN for an undefined point.
	 */
	public double getY() {
		if (point.coords.isUndefined())
			return Double.NaN;
		Vec v = new Vec().assign(point.coords).dehomogenize();
		return v.real2;
	}
}
