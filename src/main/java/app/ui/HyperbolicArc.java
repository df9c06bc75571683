package app.ui;

import app.geometry.ArcView;

import de.telnetec.ports.HyperbolicPort;

/**
 * An arc of a conic in the Poincaré disk; only the part inside the disk is drawn.
 */
public class HyperbolicArc extends ArcView {

	public HyperbolicArc(ArcConic arc, HyperbolicPort port) {
		super(arc, port);
	}

	public void refresh() {
		super.refresh();
		HyperbolicPort port = (HyperbolicPort) construction;
		for (int i = 0; i < count; i++) {
			double dx = xs[i] - port.disk.origin.x;
			double dy = ys[i] - port.disk.origin.y;
			shown[i] &= dx * dx + dy * dy <= port.disk.scale * port.disk.scale + 1;
		}
	}
}
