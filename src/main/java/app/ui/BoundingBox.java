package app.ui;

/**
 * The screen box of a stroke, stored on the stroke under "Area". Attached to a stroke sequence it
 * is the distiller: for each new stroke it stores a fresh box there and grows it by every point.
 */
public class BoundingBox extends ObservedElement {

	public static final String KEY = "Area";

	private int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;

	private int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;

	/** The box of the stroke being drawn, while this is the distiller. */
	private BoundingBox current;

	public String getLabel() {
		return KEY;
	}

	public void visit(ElementSequence stroke) {
		current = new BoundingBox();
		stroke.setProperty(KEY, current);
	}

	public void visit(Coordinates p) {
		if (current != null)
			current.include(p.getX(), p.getY());
	}

	/** Grows the box so that it holds (x, y). */
	public void include(int x, int y) {
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
	}

	/** True while no point was added. */
	public boolean isEmpty() {
		return minX > maxX;
	}

	public int getMinX() {
		return minX;
	}

	public int getMinY() {
		return minY;
	}

	public int getMaxX() {
		return maxX;
	}

	public int getMaxY() {
		return maxY;
	}

	public int getWidth() {
		return isEmpty() ? 0 : maxX - minX;
	}

	public int getHeight() {
		return isEmpty() ? 0 : maxY - minY;
	}

	/**
	 * The box of the stroke: the one a distiller stored, or else one computed from its points.
	 */
	public static BoundingBox compute(ElementSequence stroke) {
		BoundingBox box = (BoundingBox) stroke.getProperty(KEY);
		if (box == null) {
			box = new BoundingBox();
			for (int i = 0; i < stroke.size(); i++) {
				Coordinates c = stroke.getElementAt(i);
				box.include(c.getX(), c.getY());
			}
		}
		return box;
	}
}
