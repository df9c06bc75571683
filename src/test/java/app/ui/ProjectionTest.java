package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.math.Vec;

import org.junit.Test;

/**
 * The hyperbolic view maps the Klein model into the Poincaré disk; the spherical view projects the
 * turned sphere orthogonally and shows the front one of two antipodal points.
 */
public class ProjectionTest {

	private static final double EPS = 1e-9;

	private StereographicProjection disk() {
		StereographicProjection d = new StereographicProjection();
		d.scale = 100;
		d.origin.setLocation(200, 200);
		return d;
	}

	@Test
	public void diskCentreAndRadius() {
		StereographicProjection d = disk();
		Vector2D p = new Vector2D();
		assertTrue(d.toScreen(new Vec(0.0, 0.0, 1.0), p));
		assertEquals(200, p.getXCoord(), EPS);
		assertEquals(200, p.getYCoord(), EPS);
		// Klein radius 0.8 is Poincaré radius 0.5: 2r/(1+r^2) = 0.8
		assertTrue(d.toScreen(new Vec(0.8, 0.0, 1.0), p));
		assertEquals(250, p.getXCoord(), EPS);
		assertEquals(200, p.getYCoord(), EPS);
	}

	@Test
	public void diskKeepsHyperbolicDistance() {
		StereographicProjection d = disk();
		Vector2D p = new Vector2D();
		// a point at hyperbolic distance 1 from the centre: Klein radius tanh(1), Poincaré tanh(1/2)
		assertTrue(d.toScreen(new Vec(0.0, Math.tanh(1.0), 1.0), p));
		assertEquals(200, p.getXCoord(), EPS);
		assertEquals(200 + 100 * Math.tanh(0.5), p.getYCoord(), 1e-7);
		Vec w = new Vec();
		d.toWorld(250, 200, w);
		assertEquals(0.8, w.real1 / w.real3, EPS);
		assertEquals(0.0, w.real2 / w.real3, EPS);
	}

	@Test
	public void diskLineMeetsTheBoundary() {
		// the line x = 0.6 meets the unit circle at (0.6, -0.8) and (0.6, 0.8)
		Vec[] ends = DiskLine.idealPoints(new Vec(1.0, 0.0, -0.6));
		assertEquals(0.6, ends[0].real1, EPS);
		assertEquals(0.8, Math.abs(ends[0].real2), EPS);
		assertEquals(-ends[0].real2, ends[1].real2, EPS);
		assertNull(DiskLine.idealPoints(new Vec(1.0, 0.0, -1.5)));
	}

	private SphereProjection sphere() {
		SphereProjection s = new SphereProjection(1.0);
		s.radius = 100;
		s.origin.setLocation(200, 200);
		return s;
	}

	@Test
	public void sphereFrontAndRim() {
		SphereProjection s = sphere();
		Vector2D p = new Vector2D();
		assertTrue(s.toScreen(new Vec(0.0, 0.0, 1.0), p));
		assertEquals(200, p.getXCoord(), EPS);
		assertEquals(200, p.getYCoord(), EPS);
		assertTrue(s.toScreen(new Vec(1.0, 0.0, 0.0), p));
		assertEquals(300, p.getXCoord(), EPS);
		// antipodal points are one point of the sphere: the front one is shown
		assertTrue(s.toScreen(new Vec(0.3, -0.4, -2.0), p));
		Vector2D q = new Vector2D();
		assertTrue(s.toScreen(new Vec(-0.3, 0.4, 2.0), q));
		assertEquals(q.getXCoord(), p.getXCoord(), EPS);
		assertEquals(q.getYCoord(), p.getYCoord(), EPS);
	}

	@Test
	public void sphereTurnsAndMapsBack() {
		SphereProjection s = sphere();
		Vector2D p = new Vector2D();
		s.yaw(90);
		// the front point turns to the right rim
		assertTrue(s.toScreen(new Vec(0.0, 0.0, 1.0), p));
		assertEquals(300, p.getXCoord(), 1e-7);
		assertEquals(200, p.getYCoord(), 1e-7);
		s.reset();
		Vec w = new Vec();
		s.toWorld(250, 200, w);
		assertEquals(0.5, w.real1, EPS);
		assertEquals(0.0, w.real2, EPS);
		assertEquals(Math.sqrt(0.75), w.real3, EPS);
	}
}
