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

	/** A number written as text, as files and applet pages give attribute values. */
	public double asDouble() throws CinderellaException {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new CinderellaException("cannot convert " + text + " to double");
		}
	}

	public boolean asBoolean() throws CinderellaException {
		if (text.trim().equals("true") || text.trim().equals("false")) {
			return text.trim().equals("true");
		}
		throw new CinderellaException("cannot convert " + text + " to boolean");
	}

	public String toString() {
		return text;
	}
}
