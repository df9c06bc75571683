/*
 * Wraps a point and reads its coordinates; getX returns NaN for undefined coordinates, otherwise
 * the first real component after normalize.
 */
package app.geometry;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

/**
 * Wraps a point and exposes its coordinates.
 */
public class CPoint {
	public PGPoint point;

	public CPoint(PGPoint pgPoint) {
		point = pgPoint;
	}
	
	public Vec getCoords() {
		return point.coords;
	}
	
	public String toString() {
		return "CPoint["+point.getLabel()+";"+point.coords+"]";
	}
	
	public double getX() {
		if (point.coords.isUndefined())
			return Double.NaN;
		point.coords.normalize();
		return point.coords.real1;
	}
}
