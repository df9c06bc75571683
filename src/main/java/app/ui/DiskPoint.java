/*
 * Point drawn in a hyperbolic disk view. refresh projects the element's coordinates to the screen,
 * tests whether the point lies inside the port's disk and scales its radius to the disk size, then
 * runs the inherited refresh. isAboveThreshold also requires that inside test to pass.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HyperbolicPort;

public class DiskPoint  extends GenericPointPort {
	public DiskPoint(PGElement pgpoint, DrawContext port) {
		super(pgpoint, port);
	}
	public void refresh() {
		if (!frozen) {
			( (FlatElement) element).coords.assign( ( (FlatElement) element).coords);
		}
		frozen = fading;
		construction.transform.toScreen( ( (FlatElement) element).coords, position);
	    inDisk = construction.transform.toScreen( ( (FlatElement) element).coords, position);
		
		// visible only inside the disk, with one pixel of tolerance
		double dx = position.getXCoord() - ((HyperbolicPort) construction).disk.origin.x;
		double dy = position.getYCoord() - ((HyperbolicPort) construction).disk.origin.y;
		// Squared distances are compared, so no square root is needed.
		inDisk = dx*dx+dy*dy < ((HyperbolicPort) construction).disk.scale*((HyperbolicPort) construction).disk.scale+1;
		radius = getStyle().pointSize;
		// shrink the point for disks smaller than 150 pixels
		radius = Math.min(radius,(int)(radius*(int)((HyperbolicPort) construction).disk.scale/150));
		super.refresh();
	}
	private boolean inDisk;
	public boolean isAboveThreshold() {
        return super.isAboveThreshold() && inDisk;
	}
}
