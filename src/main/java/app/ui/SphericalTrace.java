package app.ui;

import app.geometry.ConicView;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

/**
 * A locus on the sphere: the polyline through its samples, broken where it passes over the rim of
 * the visible half.
 */
public class SphericalTrace extends ConicView {

	public SphericalTrace(PGElement locus, SphericalPort port) {
		super(locus, port);
	}

	public void refresh() {
		TracedLocus locus = (TracedLocus) element;
		setSamples(locus.samples, locus.getSampleCount());
	}

	public double jumpLimit() {
		return ((SphericalPort) construction).sphere.pixelScale() / 2;
	}
}
