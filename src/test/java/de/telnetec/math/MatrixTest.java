/*
 * Exercises Matrix, a 3 x 3 complex matrix used both as a linear map and as the matrix of a conic,
 * together with Vec and Complex. The real helper fills nine real entries and calls update. onConic
 * tests a point against the conic's quadratic form, and isPoint compares a normalised vector with
 * an affine point. The tests use these helpers to check determinants, inverses, line and conic
 * intersections, the centre of a conic and a degenerate pair of lines.
 */
package de.telnetec.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.Matrix;

import org.junit.Test;

public class MatrixTest {

	private static final double EPS = 1e-9;

	private static Matrix real(double... e) {
		// The arguments become real entries in the order set receives them, each followed by a
		// zero imaginary part; at least nine values are needed.
		return new Matrix().set(e[0], 0, e[1], 0, e[2], 0, e[3], 0, e[4], 0, e[5], 0, e[6], 0, e[7], 0,
				e[8], 0).update();
	}

	private static boolean onConic(Matrix m, Vec p) {
		// The form is taken at new Vec(p).normalize() rather than at p itself, and must vanish to
		// within 1e-9.
		return new Complex().setQuadraticForm(m, new Vec(p).normalize()).abs() < 1e-9;
	}

	private static boolean isPoint(Vec v, double x, double y) {
		Vec p = new Vec(v).normalize();
		// Sums the distances of the real parts from (x, y) and of both imaginary parts from zero,
		// so a point with a nonzero imaginary part cannot match a real one.
		return Math.abs(p.real1 - x) + Math.abs(p.imag1) + Math.abs(p.real2 - y) + Math.abs(p.imag2) < 1e-9;
	}

	@Test
	public void determinantAndInverse() {
		// Rows (2,0,1), (1,3,2), (1,1,2): 2(6 - 2) - 0 + 1(1 - 3) = 6.
		Matrix m = real(2, 0, 1, 1, 3, 2, 1, 1, 2);
		assertEquals(6, m.determinant(), EPS);
		Matrix inverse = new Matrix().assign(m).invert();
		Matrix product = new Matrix().assign(m).multiply(inverse);
		assertTrue(product.isEqual(product) && isIdentity(product));
		// i*m has determinant i^3 * 6 = -6i
		Complex det = new Matrix().assign(m).multiply(new Complex(0, 1)).determinant(new Complex());
		assertEquals(0, det.real, EPS);
		assertEquals(-6, det.imag, EPS);
		// a singular matrix keeps its adjugate: m * adj(m) = det * I = 0
		Matrix singular = real(1, 2, 3, 2, 4, 6, 1, 0, 1);
		assertEquals(0, singular.determinant(), EPS);
		Matrix adj = new Matrix().assign(singular).invert();
		Matrix zero = new Matrix().assign(singular).multiply(adj);
		assertTrue(zero.apply(new Vec(1, 2, 3), new Vec()).norm() < EPS);
		// A fresh Matrix is the identity, and inverting it leaves it the identity.
		assertTrue(new Matrix().isIdentity);
		assertTrue(new Matrix().invert().isIdentity);
	}

	private static boolean isIdentity(Matrix m) {
		// Sums the absolute deviations of all nine entries from the identity.
		double d = 0;
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				d += Math.abs(m.get(i, j) - (i == j ? 1 : 0));
		return d < EPS;
	}

	@Test
	public void lineAndCircle() {
		Matrix circle = real(1, 0, 0, 0, 1, 0, 0, 0, -1);
		Vec a = new Vec(), b = new Vec();
		// diag(1, 1, -1) is the unit circle x^2 + y^2 = 1; the line (0, 1, 0) is y = 0, met at (1,
		// 0) and (-1, 0) in either order.
		circle.intersectLine(new Vec(0, 1, 0), a, b);
		assertTrue(isPoint(a, 1, 0) && isPoint(b, -1, 0) || isPoint(a, -1, 0) && isPoint(b, 1, 0));
		// a tangent meets twice in one point
		circle.intersectLine(new Vec(0, 1, -1), a, b);
		assertTrue(isPoint(a, 0, 1) && isPoint(b, 0, 1));
		// a line missing the circle meets it in complex points
		circle.intersectLine(new Vec(0, 1, -2), a, b);
		Vec p = new Vec(a).normalize();
		// On y = 2 the circle gives x^2 = 1 - 4 = -3, so the square of the imaginary part of x is
		// 3.
		assertEquals(3, p.imag1 * p.imag1, EPS);
		assertTrue(onConic(circle, a) && onConic(circle, b));
		assertTrue(new Complex().setQuadraticForm(circle, new Vec(1, 0, 1)).isZero());
		assertTrue(circle.isEllipse() && !circle.isHyperbola());
	}

	@Test
	public void twoConics() {
		Matrix c1 = real(1, 0, 0, 0, 1, 0, 0, 0, -1);
		// c2 is x^2 + y^2 - 2x = 0, the unit circle about (1, 0); subtracting c1 leaves 2x = 1, so
		// x = 1/2 and y = ±√3/2.
		Matrix c2 = real(1, 0, -1, 0, 1, 0, -1, 0, 0);
		Vec a = new Vec(), b = new Vec();
		c1.intersectCircle(c2, a, b);
		double h = Math.sqrt(3) / 2;
		assertTrue(isPoint(a, 0.5, h) && isPoint(b, 0.5, -h) || isPoint(a, 0.5, -h) && isPoint(b, 0.5, h));
		// an ellipse and a hyperbola meet in four real points
		Matrix ellipse = real(0.25, 0, 0, 0, 1, 0, 0, 0, -1);
		Matrix hyperbola = real(1, 0, 0, 0, -1, 0, 0, 0, -1);
		assertTrue(hyperbola.isHyperbola());
		Vec[] p = { new Vec(), new Vec(), new Vec(), new Vec() };
		// Adding x^2/4 + y^2 = 1 and x^2 - y^2 = 1 gives 5x^2/4 = 2, so x^2 = 1.6 at all four
		// points.
		ellipse.intersectConic(hyperbola, p[0], p[1], p[2], p[3]);
		for (int i = 0; i < 4; i++) {
			assertTrue(onConic(ellipse, p[i]) && onConic(hyperbola, p[i]));
			Vec q = new Vec(p[i]).normalize();
			assertEquals(1.6, q.real1 * q.real1, 1e-9);
		}
	}

	@Test
	public void centreAndSolve() {
		// (x-1)^2 + y^2 = 4
		Matrix circle = real(1, 0, -1, 0, 1, 0, -1, 0, -3);
		assertTrue(isPoint(new Vec().assignFromConic(circle), 1, 0));
		Vec a = new Vec(), b = new Vec();
		// The test expects (-1, 0) and (3, 0), the ends of the diameter along the x axis, in that
		// order.
		circle.solve(new Vec(1, 0, 0), a, b);
		assertTrue(isPoint(a, -1, 0) && isPoint(b, 3, 0));
		// the degenerate conic of two lines contains the points of both
		Matrix pair = new Matrix().set(new Vec(1, 0, -1), new Vec(0, 1, -2));
		assertEquals(0, pair.determinant(), EPS);
		assertTrue(onConic(pair, new Vec(1, 5, 1)) && onConic(pair, new Vec(-3, 2, 1)));
		assertFalse(onConic(pair, new Vec(0, 0, 1)));
	}
}
