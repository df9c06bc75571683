package app.ui;

import app.geometry.ArcView;

import de.telnetec.ports.SphericalPort;

/**
 * An arc of a conic on the sphere.
 */
public class SphericalConicArc extends ArcView {

	public SphericalConicArc(ArcConic arc, SphericalPort port) {
		super(arc, port);
	}

	public double jumpLimit() {
		return ((SphericalPort) construction).sphere.pixelScale() / 2;
	}
}
