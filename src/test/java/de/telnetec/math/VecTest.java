package de.telnetec.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.ComplexList;

import org.junit.Test;

public class VecTest {

	private static final double EPS = 1e-12;

	private static void assertVec(double[] expected, Vec v) {
		double[] actual = { v.real1, v.imag1, v.real2, v.imag2, v.real3, v.imag3 };
		for (int i = 0; i < 6; i++)
			assertEquals("component " + i, expected[i], actual[i], EPS);
	}

	@Test
	public void crossProduct() {
		assertVec(new double[] { 0, 0, 0, 0, 1, 0 }, new Vec().cross(new Vec(1, 0, 0), new Vec(0, 1, 0)));
		// the line through (1,1) and (2,3) is 2x - y - 1 = 0
		Vec line = new Vec().cross(new Vec(1, 1, 1), new Vec(2, 3, 1));
		assertVec(new double[] { -2, 0, 1, 0, 1, 0 }, line);
		// two lines meet in a point lying on both
		Vec p = new Vec().cross(line, new Vec(1, 1, -3));
		assertTrue(new Complex().setDot(p, line).isZero());
		assertTrue(new Complex().setDot(p, new Vec(1, 1, -3)).isZero());
		// complex components: (i, 0, 0) x (0, 1, 0) = (0, 0, i)
		assertVec(new double[] { 0, 0, 0, 0, 0, 1 }, new Vec().cross(new Vec(0, 1, 0, 0, 0, 0), new Vec(0, 1, 0)));
		// one argument: this x b
		assertVec(new double[] { 0, 0, 0, 0, 1, 0 }, new Vec(1, 0, 0).cross(new Vec(0, 1, 0)));
	}

	@Test
	public void normalisation() {
		assertVec(new double[] { 2, 0, 3, 0, 1, 0 }, new Vec(4, 6, 2).normalize());
		// a zero third component gives unit length instead
		assertVec(new double[] { 0.6, 0, 0.8, 0, 0, 0 }, new Vec(3, 4, 0).normalize());
		assertTrue(new Vec().normalize().isZero());
		// complex z: (1, i, i) becomes (-i, 1, 1)
		assertVec(new double[] { 0, -1, 1, 0, 1, 0 }, new Vec(1, 0, 0, 1, 0, 1).dehomogenize());
		// a point at infinity stays as it is
		assertVec(new double[] { 3, 0, 4, 0, 0, 0 }, new Vec(3, 4, 0).dehomogenize());
		assertVec(new double[] { 1, 0, 2, 0, 5, 0 }, new Vec(2, 4, 10).rescaleZ(5));
		// multiples of one vector give the same canonical form
		Vec a = new Vec(1, 2, 2).canonicalize();
		Vec b = new Vec(1, 0, 2, 0, 2, 0).scale(new Complex(-0.3, 0.7)).canonicalize();
		assertTrue(a.sameAs(b));
		assertVec(new double[] { 1.0 / 3, 0, 2.0 / 3, 0, 2.0 / 3, 0 }, a);
	}

	@Test
	public void comparisonAndDistance() {
		assertTrue(new Vec(1, 2, 3).sameAs(new Vec(-2, -4, -6)));
		assertFalse(new Vec(1, 2, 3).sameAs(new Vec(1, 2, 4)));
		assertEquals(5, new Vec(2, 2, 1).distance(new Vec(10, 12, 2)), EPS);
		assertEquals(Double.POSITIVE_INFINITY, new Vec(1, 0, 0).distance(new Vec(0, 0, 1)), 0);
		assertTrue(new Vec(1, 2, 0).isInfinite());
		assertTrue(new Vec().isDegenerate());
		assertTrue(new Vec(Double.POSITIVE_INFINITY, 0, 1).isDegenerate());
	}

	@Test
	public void nearest() {
		Vec step = new Vec(0, 0, 1);
		Vec near = new Vec(0.5, 0, 1), far = new Vec(0.9, 0, 1);
		assertSame(near, step.nearest(far, near, 1));
		// nothing within the distance, or only complex and infinite candidates: null
		assertNull(step.nearest(new Vec(3, 0, 1), new Vec(0, 4, 1), 1));
		assertNull(step.nearest(new Vec(0.1, 0.5, 0, 0, 1, 0), new Vec(1, 0, 0), 1));
	}

	@Test
	public void lists() {
		ComplexList pair = new ComplexList();
		pair.add(new Complex(1, 2));
		pair.add(new Complex(3));
		assertVec(new double[] { 1, 2, 3, 0, 1, 0 }, new Vec().setFromList(pair));
		pair.add(new Complex(4));
		pair.add(new Complex(5));
		assertTrue(new Vec().setFromList(pair).isUndefined());
		ComplexList list = new Vec(1, 2, 3).setKind(2).asList();
		assertEquals(3, list.size());
		assertEquals(2, list.tag);
	}

	@Test
	public void perspectiveScale() {
		// vanishing point at infinity: the affine midpoint
		Vec a = new Vec(0, 0, 1), b = new Vec(2, 0, 1), ref = new Vec(0, 1, 1);
		Vec mid = new Vec().interpolate(ref, new Vec(1, 0, 0), a, b, 0.5).normalize();
		assertVec(new double[] { 1, 0, 0, 0, 1, 0 }, mid);
		// the point at s = infinity is the vanishing point: s = 1/2 lies between a and b
		Vec v = new Vec().interpolate(ref, new Vec(4, 0, 1), a, b, 0.5).normalize();
		assertEquals(4.0 / 3, v.real1, EPS);
	}
}
