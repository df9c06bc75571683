package app.ui;

/**
 * How a point placed at the pointer is to be built from the elements under it: the kind of
 * construction and the indices of the elements it uses.
 * <ul>
 * <li>0: a free point at the pointer;</li>
 * <li>1: the meet of lines first and second;</li>
 * <li>2: a point on line first;</li>
 * <li>3, 4: a point on conic first;</li>
 * <li>5: an existing point (second tells whether it can be dragged);</li>
 * <li>6: the meet of line first and conic second;</li>
 * <li>7, 8: the meet of conics first and second;</li>
 * <li>9: a point on segment first.</li>
 * </ul>
 */
public class PlacementResult {

	public final int type;
	public final int first;
	public final int second;
	public final boolean draggable;

	public PlacementResult(int type) {
		this(type, 0, 0);
	}

	public PlacementResult(int type, int first) {
		this(type, first, 0);
	}

	public PlacementResult(int type, int first, int second) {
		this.type = type;
		this.first = first;
		this.second = second;
		this.draggable = true;
	}

	/**
	 * An existing point under the pointer, which can be dragged or not.
	 */
	public PlacementResult(int type, boolean draggable) {
		this.type = type;
		this.first = 0;
		this.second = 0;
		this.draggable = draggable;
	}

	/**
	 * Whether the point can be built so; only an existing point that cannot be dragged refuses.
	 */
	public boolean isPossible() {
		return draggable;
	}

	public String toString() {
		return "PlacementResult(" + type + ", " + first + ", " + second + ")";
	}
}
