package app.ui;

/**
 * A whole number as the value of an attribute, such as a size or a visibility.
 */
public class IntegerValue extends Value {

	private final int value;

	public IntegerValue(int value) {
		this.value = value;
	}

	public int asInt() {
		return value;
	}

	public double asDouble() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
