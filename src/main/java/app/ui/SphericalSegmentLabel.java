package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics2D;

/**
 * A segment of a spherical view kept as a LineSegmentElement, as the tools' previews keep their
 * segments: it is drawn as the spherical view draws segments, the shorter great-circle arc
 * between its end points (SphericalLine).
 */
public class SphericalSegmentLabel extends LineSegmentElement {

	private final SphericalLine arc;

	public SphericalSegmentLabel(PGElement segment, SphericalPort port) {
		super(segment, port);
		arc = new SphericalLine(segment, port);
	}

	public void refresh() {
		arc.element = element;
		arc.refresh();
	}

	public void draw(Graphics2D g) {
		arc.draw(g);
	}
}
