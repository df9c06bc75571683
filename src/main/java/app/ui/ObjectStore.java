package app.ui;

/**
 * A store that elements can be pushed to and removed from.
 */
public interface ObjectStore {
	/**
	 * Behaviour on duplicate pushes or removing absent objects is left to implementations.
	 */
	boolean contains(Object obj);

	void push(Object obj);

	void remove(Object obj);

	/**
	 * Creates a copy of this store.
	 */
	ObjectStore copy();

}
