package de.telnetec.api.examples;

import app.ui.ExternalElement;
import app.ui.Matrix;
import de.telnetec.api.PointHandle;

import de.telnetec.api.DrawBuffer;

import java.awt.Color;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

/**
 * Draws the convex hull of the given points using a Graham scan.
 */
public class ConvexHull extends ExternalElement {
	
	private PointHandle[] points;

	/** The corners of the hull found last, in the order they are drawn. */
	private Stack hull = new Stack();
	
	public void init() {
		// The array is captured once; recalc sorts it in place, so its order changes between
		// calls.
		points = getPointHandles();
	}
	
	/**
	 * @see ExternalElement#recalc(DrawBuffer)
	 */
	public void recalc(final DrawBuffer db) {
		//set color to red
		db.setColor(Color.red);
		//do we have more then two points?
		if (points.length < 3) {
			//do we have a line segment
			if (points.length == 2)
				db.drawSegment(points[0], points[1]);
			//otherwise, do nothing.
			return;
		}

		//this stores the point with lowest y-coordinate
		final PointHandle lowest = findLowestPoint(points);

		//draw that point
		db.setFillColor(Color.green);
		db.setPointSize(20.0);
		db.drawPoint(lowest);

		//calculate a polygon first.
		//This is the min-max angle version
		db.setLineWidth(1.0);

		//first draw a fan underneath to show which angle is the min/max angle.
		drawFan(db, lowest, points);

		//Sort points and draw the simple polygon
		Arrays.sort(points, new Comparator() {

			private PointHandle start;
			{
				start = lowest;
			}
			
			// The lowest point always sorts first. The rest are ordered by the sign of
			// orientation(start, a, b), which gives their angular order around the lowest point.
			public int compare(Object o1,Object o2) {
				//lowest comes first!
				if (o1.equals(start))
					return -1;
				if (o2.equals(start))
					return 1;
				//the same point does not count
				if (o1.equals(o2))
					return 0;
				
				PointHandle a = (PointHandle) o1;
				PointHandle b = (PointHandle) o2;

				return orientation(start, a, b);
			}
			
		});
		
		//now draw the polygon
		db.setColor(Color.gray);
		db.setAlpha(0.7);
		db.setLineWidth(2.0);
		drawPolygon(db, points);
		
		//Graham scan
		//Step 1: put polygon and first point on stack
		
		//this is the stack. It is simply implemented using a java.util.Stack
		final Stack stack = new Stack();

		//put points on the stack and remove non-convex vertices			
		for (int i = 0; i < points.length; i++) {
			// Every push is followed by pruning, so the stack always holds a chain with no turn in
			// the rejected direction.
			stack.push(points[i]);
			removeNonConvex(stack);
		}
		
		//draw graph edges above
		db.setColor(Color.green);
		db.setLineWidth(3.0);
		drawStackEdges(db, stack);

		setLabel(lowest.toString());
	}
	
	private void drawStackEdges(
		final DrawBuffer db,
		final Stack stack) {
		hull = stack;
			
		// The bottom of the stack is never popped (pruning removes only the middle of the top
		// three), and after sorting it equals points[0], so the chain starts and closes there.
		PointHandle last = points[0];
		
		for (int i = 1; i < stack.size(); i++) {
			PointHandle p = (PointHandle) stack.elementAt(i);
			db.drawSegment(last, p);
			last = p;
		}
		//draw last segment:
		db.drawSegment(last,points[0]);

	}

	private void drawPolygon(
		final DrawBuffer db,
		final PointHandle[] corners) {

		PointHandle last = corners[0];
			
		for (int i = 1; i < corners.length; i++) {
			PointHandle p = corners[i];
			db.drawSegment(last,p);
			last = p;
		}
		//draw last segment:
		db.drawSegment(last,corners[0]);
	}

	/**
	 * Removing one middle point can expose another bad turn lower down, so the check repeats until
	 * it passes or only two points remain.
	 */
	private void removeNonConvex(final Stack stack) {
		int size = stack.size();
				
		while (size > 2) {
			if (orientation(
					(PointHandle) stack.elementAt(size-1),
					(PointHandle) stack.elementAt(size-2),
					(PointHandle) stack.elementAt(size-3)) < 0) {
				//remove middle element		
				Object last = stack.pop();
				stack.pop();
				stack.push(last);
					
				size--;
			} else
				return;
		}
	}

	/**
	 * The corners of the convex hull found by the last drawing, starting at the lowest point.
	 */
	public Stack getHull() {
		return hull;
	}

	public static void drawFan(
		final DrawBuffer db,
		final PointHandle lowest,
		final PointHandle[] targets) {

		for (int i = 0; i < targets.length; i++)
			db.drawSegment(lowest,targets[i]);

	}

	/**
	 * Because the comparison is strict, the first of several points with equal smallest y is kept.
	 */
	private PointHandle findLowestPoint(final PointHandle[] candidates) {
		PointHandle result = null;
		
		for (int i=0; i<candidates.length; i++) {
			PointHandle p = candidates[i];
		
			if (result==null || p.getY() < result.getY())
				result = p;
		}
		
		return result;
	}
	/**
	 * Detects orientation of three given points.
	 * 
	 * @param p3 third point
	 * @return int
	 * 		+1 if p3 is left of p1p2.
	 *         0 if p3 lies on a straight line p1p2
	 * 		-1 if p3 is right of p1p2.
	 */
	public static int orientation(
		final PointHandle p1,
		final PointHandle p2,
		final PointHandle p3) {
					
		//create a matrix containing the homogeneous coordinates
		Matrix m = new Matrix(p1.toArray(),p2.toArray(),p3.toArray());
		//determine d(m)
		final double d = m.determinant();
		
		if (d<0)
			return -1;
		
		if (d>0)
			return +1;
		
		return 0;
	}
}
