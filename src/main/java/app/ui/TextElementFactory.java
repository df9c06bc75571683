package app.ui;

import app.geometry.ProxyFactory;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.TextPort;

/**
 * Every element of the construction becomes one row of the text view; points get a row with a
 * point marker.
 */
public class TextElementFactory extends ProxyFactory {

	private TextPort port;

	public TextElementFactory(TextPort port) {
		super(port);
		this.port = port;
	}

	public DrawableElement createFor(PGElement el) {
		return new ElementView(el, port);
	}

	public DrawableElement createFor(PGPoint el) {
		return new PointTextIndicator(el, port);
	}
}
