package app.geometry;

/**
 * Told of new bounds of a scale: the smallest and the largest value it shows.
 */
public interface ValueListener3 {

	/**
	 * A new lower bound.
	 */
	public void onValueChange(double min);

	/**
	 * A new upper bound.
	 */
	public void onRangeChange(double max);
}
