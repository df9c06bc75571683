package app.ui;

/**
 * A text as a value, for example the text of an edited field.
 */
public class TextValue extends Value {

	public final String text;

	public TextValue(String text) {
		this.text = text;
	}

	public String asString() {
		return text;
	}

	public String toString() {
		return text;
	}
}
