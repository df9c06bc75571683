/*
 * Static helpers for screen points: the midpoint of two points, written into a caller-supplied
 * result, and their Euclidean distance.
 */
package app.ui;

/**
 * Small computations on screen points.
 */
public class PointMath {

	private PointMath() {
	}

	public static Vector2D midpoint(Vector2D result,Vector2D fst,Vector2D scnd){
		// Both new coordinates are computed before setCoords runs, so result may be fst or scnd
		// itself.
		result.setCoords((fst.getXCoord()+scnd.getXCoord())/2,(fst.getYCoord()+scnd.getYCoord())/2);
		return result;
	}
	
	public static double distance(Vector2D p1,Vector2D p2) {
		double dx=p1.getXCoord()-p2.getXCoord();
		double dy=p1.getYCoord()-p2.getYCoord();
		return Math.sqrt(dx*dx+dy*dy);
	}
	
}
