/*
 * A spherical point port whose refresh sets frozen from fading and normalizes the element's
 * coordinates. It then caps the drawn radius by the sphere's size before the inherited refresh
 * runs.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

public class SphericalGroup extends GenericPointPort {

	public SphericalGroup(PGElement p, SphericalPort construction) {
		super(p, construction);
	}
	
	public void refresh() {
		FlatElement p = (FlatElement) element;
		if (!frozen) {
			((FlatElement) element).coords.assign(p.coords);
		}
		frozen = fading;
		((FlatElement) element).coords.normalize();
		radius = getStyle().pointSize;
		// The radius shrinks only when the sphere's radius is below 150. For example, point size 6
		// with sphere radius 75 gives min(6, 3) = 3.
		radius = Math.min(radius, radius * ((SphericalPort) construction).sphere.radius / 150);
		super.refresh();
	}

}
