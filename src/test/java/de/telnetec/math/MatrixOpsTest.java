/*
 * Checks the inversion, multiplication and determinant of Matrix2D values, which hold a complex
 * matrix as parallel re and im arrays. The matrix helper fills a Matrix2D from plain arrays. The
 * determinant helper multiplies the diagonal of the matrix a BasisBuilder produces, so the sign
 * tests hold only if that diagonal product carries the determinant's sign. Undefined operations
 * are expected to throw DimensionException.
 */
package de.telnetec.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.ui.BasisBuilder;
import app.ui.DimensionException;
import app.ui.Matrix2D;
import app.ui.MatrixMath;
import app.ui.MatrixOps;

import org.junit.Test;

/**
 * Inverse, product and determinant of the indexed complex matrices (Matrix2D) behind the script's
 * matrix functions.
 */
public class MatrixOpsTest {

	private static Matrix2D matrix(double[][] re, double[][] im) {
		// Rows and columns come from re and its first row; im, when given, needs at least that
		// shape, and null gives zero imaginary parts.
		Matrix2D m = new Matrix2D(re.length, re[0].length);
		for (int i = 0; i < re.length; i++)
			for (int j = 0; j < re[0].length; j++) {
				m.re[i][j] = re[i][j];
				m.im[i][j] = im == null ? 0 : im[i][j];
			}
		return m;
	}

	// product of the diagonal of the triangular factor, as the script's det reads it
	private static double[] determinant(Matrix2D m) throws DimensionException {
		BasisBuilder b = new BasisBuilder(m);
		double re = 1, im = 0;
		for (int i = 0; i < b.matrix.maxIndex; i++) {
			double r = b.matrix.re[i][i], s = b.matrix.im[i][i];
			// Multiplies the running product by the diagonal entry r + si; t holds the new real
			// part so that the imaginary update still reads the old re. For diag(i, i, 2): 1
			// becomes i, then -1, then -2.
			double t = re * r - im * s;
			im = re * s + im * r;
			re = t;
		}
		return new double[] { re, im };
	}

	@Test
	public void inverse() throws DimensionException {
		// a is [[i, 2], [1, 1]] with determinant i - 2, so it is invertible and a times its
		// inverse must be the identity to 1e-12 in both parts.
		Matrix2D a = matrix(new double[][] { { 0, 2 }, { 1, 1 } }, new double[][] { { 1, 0 }, { 0, 0 } });
		Matrix2D product = MatrixMath.multiply(a, MatrixOps.invert(a));
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 2; j++) {
				assertEquals(i == j ? 1 : 0, product.re[i][j], 1e-12);
				assertEquals(0, product.im[i][j], 1e-12);
			}
	}

	@Test
	public void undefinedCases() {
		try {
			// Each case must throw DimensionException; when nothing is thrown, fail raises an
			// AssertionError, which the catch does not take. [[1,2],[2,4]] has determinant 0, a 1
			// x 3 matrix is not square, and 1 x 2 times 1 x 2 sets two columns against one row.
			MatrixOps.invert(matrix(new double[][] { { 1, 2 }, { 2, 4 } }, null));
			fail("singular");
		} catch (DimensionException expected) {
		}
		try {
			MatrixOps.invert(matrix(new double[][] { { 1, 2, 3 } }, null));
			fail("not square");
		} catch (DimensionException expected) {
		}
		try {
			MatrixMath.multiply(matrix(new double[][] { { 1, 2 } }, null), matrix(new double[][] { { 1, 2 } }, null));
			fail("unconformable");
		} catch (DimensionException expected) {
		}
	}

	@Test
	public void determinantSign() throws DimensionException {
		assertEquals(5, determinant(matrix(new double[][] { { 5 } }, null))[0], 1e-12);
		// 4 - 6 = -2, and the swapped identity below must give -1, so the diagonal product has to
		// carry the sign of any row exchange.
		assertEquals(-2, determinant(matrix(new double[][] { { 1, 2 }, { 3, 4 } }, null))[0], 1e-12);
		assertEquals(1, determinant(matrix(new double[][] { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } }, null))[0], 1e-12);
		assertEquals(-1, determinant(matrix(new double[][] { { 0, 1, 0 }, { 1, 0, 0 }, { 0, 0, 1 } }, null))[0], 1e-12);
		// diag(i, i, 2) has determinant -2
		double[] d = determinant(matrix(new double[][] { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 2 } },
				new double[][] { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 0 } }));
		assertEquals(-2, d[0], 1e-12);
		assertEquals(0, d[1], 1e-12);
	}
}
