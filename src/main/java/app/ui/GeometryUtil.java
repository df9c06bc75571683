package app.ui;

import java.awt.Point;

/**
 * geometry helpers for points and angles
 */
public class GeometryUtil {
	// point on a circle around 0, 0 of radius p_radius at angle p_angle
	public static Point polarPoint(double p_angle, int p_radius) {
		return 
			new Point((int)(Math.cos(p_angle)*p_radius),
					  (int)(Math.sin(p_angle)*p_radius));					  
	}
	/**
	 * 
	 * @param a x
	 * @param b y
	 * @return distance from origin
	 */
	public static int distance(int a, int b) {
		return (int)Math.sqrt(a*a+b*b);
	}
	/**
	 * angle of the vector (a, b)
	 * @param a x
	 * @param b y
	 * @param rot angle subtracted from the result
	 */
	public static double angleOf(int a, int b, double rot) {
		double ang;
		if (a>0) {
			ang=Math.atan((double)b/(double)a);
		} else if (a<0) {
			ang=Math.PI-Math.atan((double)b/(double)-a);
		} else if (b>0) {
			ang=Math.PI/2;
		} else {
			ang=3*Math.PI/2;
		}
		ang-= rot;
		if (ang<0) {
			ang+=Math.PI*2;
		}
		return ang;
	}
	/**
	 * @param w
	 * @param h
	 * @param p_d the angle
	 * @return point
	 */
	public static Point rotatePointAroundCenter(int w, int h, double p_d) {
		return 
			new Point((int)(-Math.cos(p_d)*(w/2))+w/2,
					  (int)(-Math.sin(p_d)*(h/2))+h/2);					  
		
	}
}
