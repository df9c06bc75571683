package app.ui;

import java.util.Iterator;
import java.util.Vector;

/**
 * Where the points of the second half of a stroke meet the line fitted through its first half: for
 * each of those points the foot of its perpendicular on that line, in drawing order.
 */
public class IntersectionList {

	/** Number of stroke points the list was computed from; the feet start at point length / 2. */
	public int length;

	private Vector feet = new Vector();

	/** The feet, as Coordinates in screen pixels. */
	public Iterator iterator() {
		return feet.iterator();
	}

	public int size() {
		return feet.size();
	}

	/**
	 * Recomputes the list for the points of the stroke. Fewer than four points give an empty list.
	 */
	public void compute(ElementSequence stroke) {
		clear();
		int n = stroke.size();
		length = n;
		if (n < 4)
			return;
		double[] line = StrokeMath.fitLine(stroke, 0, n / 2 - 1);
		if (line == null)
			return;
		double cx = line[0], cy = line[1], dx = line[2], dy = line[3];
		for (int i = n / 2; i < n; i++) {
			Coordinates c = stroke.getElementAt(i);
			double t = (c.getX() - cx) * dx + (c.getY() - cy) * dy;
			feet.addElement(Coordinates.obtain((int) Math.round(cx + t * dx),
					(int) Math.round(cy + t * dy), c.getTime()));
		}
	}

	private void clear() {
		for (int i = 0; i < feet.size(); i++)
			Coordinates.recycle((Coordinates) feet.elementAt(i));
		feet.clear();
		length = 0;
	}
}
