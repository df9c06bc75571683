package app.ui;

/**
 * How a stroke runs along the direction from its first to its last point, stored on the stroke
 * under "projOverall" by {@link ProjectionTool}. The flag tells whether the points advance along
 * that direction without ever going back (a linear swipe); the value is the share of the
 * direction that points to the left (west): 1 for a swipe straight to the left, -1 for one
 * straight to the right. Swiping left scores for undo, swiping right for redo.
 */
public interface ButtonState {

	public boolean isFlag();

	public double getValue();

	public double getNegatedValue();

	/** Whether the stroke is a linear swipe, as {@link #isFlag}. */
	default boolean isValid() {
		return isFlag();
	}

	default boolean getLinear() {
		return isFlag();
	}

	/** The leftward share, the undo score. */
	default double getScore() {
		return getValue();
	}

	default double getWest() {
		return getValue();
	}

	/** The rightward share, the redo score. */
	default double getRedoValue() {
		return getNegatedValue();
	}

	default double getEast() {
		return getNegatedValue();
	}
}
