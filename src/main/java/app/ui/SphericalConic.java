package app.ui;

import app.geometry.ConicView;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

/**
 * A conic on the sphere. Where the curve passes over the rim of the visible half it continues on
 * the far side, so samples on opposite sides of the rim are not joined.
 */
public class SphericalConic extends ConicView {

	public SphericalConic(PGElement conic, SphericalPort port) {
		super(conic, port);
	}

	public double jumpLimit() {
		return ((SphericalPort) construction).sphere.pixelScale() / 2;
	}
}
