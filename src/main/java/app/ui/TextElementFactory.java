package app.ui;

import app.geometry.ProxyFactory;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.TextPort;

/**
 * Every element of the construction becomes one row of the text view; points, lines and polygons
 * get a row with a marker.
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

	/** Lines (and segments, through the factory's fallback) get a row with a line marker. */
	public DrawableElement createFor(PGLine el) {
		return new GripLinesMarker(el, port);
	}

	/** Polygons get a row with a marker of their shape. */
	public DrawableElement createFor(PolygonElement el) {
		return new ArrowHeadPolygon(el, port);
	}
}
