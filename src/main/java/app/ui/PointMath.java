package app.ui;

/**
 * Small computations on screen points.
 */
public class PointMath {

	private PointMath() {
	}

	/**
	 * Sets out to the point halfway between a and b.
	 */
	public static void midpoint(Vector2D out, Vector2D a, Vector2D b) {
		out.setCoords((a.getXCoord() + b.getXCoord()) / 2.0, (a.getYCoord() + b.getYCoord()) / 2.0);
	}
}
