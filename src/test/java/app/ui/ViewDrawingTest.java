package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;

import org.junit.Test;

/**
 * The drawables of a point in the hyperbolic and the spherical view put it where the view's
 * geometry says: into the Poincaré disk, and onto the front of the sphere.
 */
public class ViewDrawingTest {

	private static PGPoint point(double x, double y, double z) {
		PGPoint p = new PGPoint();
		p.coords.set(x, y, z);
		return p;
	}

	@Test
	public void pointsLieInTheDiskAndOnTheFrontOfTheSphere() {
		Preferences.loadDefaults();
		HyperbolicPort disk = new HyperbolicPort();
		disk.disk.scale = 100;
		disk.disk.origin.setLocation(200, 200);
		// Klein radius 0.8 is Poincaré radius 0.5
		DiskPoint inside = new DiskPoint(point(0.8, 0.0, 1.0), disk);
		inside.refresh();
		assertEquals(250, inside.position.getXCoord(), 1e-9);
		assertEquals(200, inside.position.getYCoord(), 1e-9);
		DiskPoint outside = new DiskPoint(point(1.5, 0.0, 1.0), disk);
		outside.refresh();
		assertFalse(outside.hitTest((int) outside.position.getXCoord(), (int) outside.position.getYCoord()));

		SphericalPort sphere = new SphericalPort();
		sphere.sphere.radius = 100;
		sphere.sphere.origin.setLocation(200, 200);
		// (0.6, 0, -0.8) lies on the back; its antipode (-0.6, 0, 0.8) faces the viewer
		SphericalGroup back = new SphericalGroup(point(0.6, 0.0, -0.8), sphere);
		back.refresh();
		assertEquals(140, back.position.getXCoord(), 1e-9);
		assertEquals(200, back.position.getYCoord(), 1e-9);
		assertTrue(back.hitTest(140, 200));
	}
}
