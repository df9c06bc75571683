package app.ui;

/**
 * Thrown while elements are ordered by their distance to a point when two of them are as near as
 * the precision allows but neither is reachable from the other, so their order is undecided.
 */
public class DistanceException extends Exception {

	/**
	 * @param distance the difference of the two distances, smaller than the precision
	 */
	public DistanceException(double distance) {
		super("elements at undecidable distance " + distance);
	}
}
