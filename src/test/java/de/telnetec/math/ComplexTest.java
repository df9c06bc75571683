/*
 * Checks the Complex type and Arithmetic's negate and abs. The cases are arithmetic, division
 * including by zero, square roots, exp and log, sine and cosine, argument and modulus, the cross
 * ratio, tolerance tests, determinants and dot products of complex vectors, and text output. Each
 * assertComplex compares both parts within EPS.
 */
package de.telnetec.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geometry.Arithmetic;

import org.junit.Test;

public class ComplexTest {

	private static final double EPS = 1e-12;

	private static void assertComplex(double re, double im, Complex c) {
		assertEquals(re, c.real, EPS);
		assertEquals(im, c.imag, EPS);
	}

	@Test
	public void arithmetic() {
		// (1+2i)(3+4i) = 3 + 4i + 6i - 8 = -5 + 10i, and the inverse of 1+i is (1-i)/2.
		assertComplex(-5, 10, new Complex(1, 2).multiply(new Complex(3, 4)));
		assertComplex(4, 6, new Complex(1, 2).add(new Complex(3, 4)));
		assertComplex(-2, -2, new Complex(1, 2).subtract(new Complex(3, 4)));
		assertComplex(-1, -2, new Complex(1, 2).flipSign());
		assertComplex(-5, 10, new Complex().setProduct(new Complex(1, 2), new Complex(3, 4)));
		assertComplex(0.5, -0.5, new Complex(1, 1).invert());
	}

	@Test
	public void scriptArithmeticNegatesAndMeasuresANumber() {
		assertComplex(-3, 4, Arithmetic.negate(new Complex(3, -4)));
		assertComplex(5, 0, Arithmetic.abs(new Complex(3, 4)));
	}

	@Test
	public void division() {
		// (1+2i)/(3+4i) = (11+2i)/25, with either part of the divisor the larger one
		assertComplex(0.44, 0.08, new Complex(1, 2).divide(new Complex(3, 4)));
		// (1+2i)/(1+3i) = (1+2i)(1-3i)/10 = (7 - i)/10.
		assertComplex(0.7, -0.1, new Complex(1, 2).divide(new Complex(1, 3)));
		assertComplex(0.5, 1, new Complex(1, 2).divide(2));
		assertComplex(0.44, 0.08, new Complex().setQuotient(new Complex(1, 2), new Complex(3, 4)));
		// a zero divisor gives infinite or NaN parts, as double division does
		Complex z = new Complex(1, 1).divide(new Complex(0, 0));
		// 1+i over zero gives infinite parts, while 0/0 gives NaN, which counts as undefined.
		assertTrue(Double.isInfinite(z.real) && Double.isInfinite(z.imag));
		assertTrue(new Complex(0, 0).divide(new Complex(0, 0)).isUndefined());
	}

	@Test
	public void squareRoot() {
		// The roots check out by squaring: (2+i)^2 = 3+4i, (2i)^2 = -4, (1-2i)^2 = -3-4i.
		assertComplex(2, 1, new Complex(3, 4).sqrt());
		assertComplex(0, 2, new Complex(-4, 0).sqrt());
		assertComplex(1, -2, new Complex(-3, -4).sqrt());
		assertComplex(0, 0, new Complex().sqrt());
		Complex r = new Complex(-7, 24).sqrt();
		// Squaring the root must give back -7+24i.
		assertComplex(-7, 24, new Complex(r).multiply(r));
	}

	@Test
	public void functions() {
		Complex z = new Complex(0.3, -1.2);
		assertComplex(0.3, -1.2, new Complex().setLog(new Complex().setExp(z)));
		Complex s = new Complex().sin(z), c = new Complex().cos(z);
		// sin^2 + cos^2 = 1 holds for complex z as well.
		assertComplex(1, 0, s.multiply(s).add(new Complex(c).multiply(c)));
		assertEquals(Math.PI / 2, new Complex(0, 2).getArgument(), EPS);
		assertEquals(5, new Complex(3, -4).abs(), EPS);
		// (a-c)(b-d)/((a-d)(b-c)): 0, 1, 2, 3 gives (-2)(-2)/((-3)(-1)) = 4/3
		assertComplex(4.0 / 3, 0, new Complex().setCrossRatio(new Complex(0), new Complex(1),
				new Complex(2), new Complex(3)));
	}

	@Test
	public void zeroAndRealTests() {
		// isZero and isReal allow a small tolerance: 1e-12 passes, while 1e-6 and 1e-3 fail.
		assertTrue(new Complex(1e-12, -1e-12).isZero());
		assertFalse(new Complex(1e-6, 0).isZero());
		assertTrue(new Complex(2, 1e-12).isReal());
		assertFalse(new Complex(2, 1e-3).isReal());
		assertTrue(new Complex(Double.NaN, 0).isUndefined());
	}

	@Test
	public void geometry() {
		Vec a = new Vec(1, 0, 0), b = new Vec(0, 1, 0), c = new Vec(0, 0, 1);
		// The rows of the identity have determinant 1, swapping two rows flips the sign, and a
		// repeated row gives 0.
		assertComplex(1, 0, new Complex().setDeterminant(a, b, c));
		assertComplex(-1, 0, new Complex().setDeterminant(b, a, c));
		assertComplex(0, 0, new Complex().setDeterminant(a, a, c));
		// no conjugation in the dot product: (i, 1, 0).(i, 1, 0) = -1 + 1
		Vec v = new Vec(0, 1, 1, 0, 0, 0);
		assertComplex(0, 0, new Complex().setDot(v, v));
		// (i, 1, 0) with (1, i, 0) gives i + i = 2i.
		assertComplex(0, 2, new Complex().setDot(v, new Vec(1, 0, 0, 1, 0, 0)));
	}

	@Test
	public void text() {
		// A zero imaginary part is left out, the imaginary part is written as "i*" with its sign,
		// and fifteen decimals are kept.
		assertEquals("1.5", Complex.toText(1.5, 0));
		assertEquals("0 + i*2", Complex.toText(0, 2));
		assertEquals("0.123456789012345", Complex.toText(0.123456789012345, 0));
		assertEquals("1 - i*2", Complex.toText(1, -2));
		// With the unit set as here, pi prints as 180 degrees.
		assertEquals("180\u00b0", new Complex(Math.PI).setUnit(3).toText());
	}
}
