package app.ui;

/**
 * The value of an attribute that picks a color of the color table: the index in the table.
 */
public class IndexedColorValue extends Value {

	private final int index;

	public IndexedColorValue(Integer index) {
		this.index = index.intValue();
	}

	public int asInt() {
		return index;
	}

	public double asDouble() {
		return index;
	}

	public String toString() {
		return String.valueOf(index);
	}
}
