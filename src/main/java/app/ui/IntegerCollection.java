package app.ui;

/**
 * Integers that can be tested for membership, counted and copied.
 */
public interface IntegerCollection extends ConnectableObject {
	public boolean contains(Integer i);
	public int size();
	public IntegerCollection copy();
}
