package app.ui;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * You probably don't want to encourage human user to do a pun on this one.
 * Or what is the expansion of AV for you?
 * 
 */
public class StringValueAdapter extends Value {

	private String text;

	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String asString() throws CinderellaException {
		return text;
	}

	@Override
	public int asInt() throws CinderellaException {
		// Parse failures surface as NumberFormatException, not CinderellaException.
		return Integer.parseInt(text);
	}

	@Override
	public double asDouble() throws CinderellaException {
		return Double.parseDouble(text);
	}

	@Override
	public boolean asBoolean() throws CinderellaException {
		// Only "true", ignoring case, gives true; anything else, including null, gives false.
		return new Boolean(text).booleanValue();
	}

	/**
	 * Assume a string of the form "[val,val,val]"
	 */
	@Override
	public Color asColor() throws CinderellaException {
		if (!(text.startsWith("[") && text.endsWith("]"))) {
			throw new CinderellaException("String unsuitable for Color: " + text);
		}

		try {
			String s = text.substring(1, text.length() - 1);
			StringTokenizer st = new StringTokenizer(s, ",");
			int r = Integer.parseInt(st.nextToken());
			int g = Integer.parseInt(st.nextToken());
			int b = Integer.parseInt(st.nextToken());
			return new Color(r, g, b);
		} catch (NumberFormatException e) {
			throw new CinderellaException("String unsuitable for Color: " + text);
		} catch (NoSuchElementException e) {
			throw new CinderellaException("String unsuitable for Color: " + text);
		}
	}

	@Override
	public String toString() {
		return "StringAVAdapter string=" + text;
	}
}
