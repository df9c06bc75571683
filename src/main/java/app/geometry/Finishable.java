package app.geometry;

/**
 * Implementations indicate whether they are currently done.
 */
public interface Finishable {
	/**
	 * True once the implementation reports it is done.
	 */
	boolean isDone();
}
