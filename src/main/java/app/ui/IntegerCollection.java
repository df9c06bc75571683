package app.ui;

/**
 * Integers that can be tested for membership, counted and copied.
 */
public interface IntegerCollection extends ConnectableObject {
	public boolean contains(Integer i);
	public int size();
	public IntegerCollection copy();

	/**
	 * The condition a repetition ("und") puts on a further argument: a copy of this one, or null
	 * for one that cannot be repeated.
	 */
	default IntegerCollection getValue() {
		return copy();
	}
}
