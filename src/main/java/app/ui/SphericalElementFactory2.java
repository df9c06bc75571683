package app.ui;

import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.SphericalPort;

/**
 * The drawables of the dual (polar) spherical view: a point is shown as its polar great circle and
 * a line as its pole.
 */
public class SphericalElementFactory2 extends SphericalElementFactory {

	private SphericalPort port;

	public SphericalElementFactory2(SphericalPort port) {
		super(port);
		this.port = port;
	}

	public DrawableElement createFor(PGPoint point) {
		return new SphericalLine(point, port);
	}

	public DrawableElement createFor(PGLine line) {
		return new SphericalGroup(line, port);
	}

	public DrawableElement createFor(SegmentElement segment) {
		return new SphericalGroup(segment, port);
	}
}
