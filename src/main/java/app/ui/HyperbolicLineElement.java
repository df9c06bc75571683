package app.ui;

import app.geometry.ConicView;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HyperbolicPort;

/**
 * A locus in the Poincaré disk: the polyline through its samples, each taken into the disk.
 */
public class HyperbolicLineElement extends ConicView {

	public HyperbolicLineElement(PGElement locus, HyperbolicPort port) {
		super(locus, port);
	}

	public void refresh() {
		TracedLocus locus = (TracedLocus) element;
		setSamples(locus.samples, locus.getSampleCount());
	}
}
