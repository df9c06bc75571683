package app.ui;

/**
 * A coordinate value (number, vector or point pair) that interpolation and snapping read.
 */
public interface Position {

	/**
	 * False while the coordinates describe no position, for instance a zero vector.
	 */
	public boolean isValid();
}
