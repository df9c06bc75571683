/*
 * Multiplies two complex matrices, each held as separate real and imaginary arrays, and rejects
 * factors whose inner sizes differ.
 */
package app.ui;

public class MatrixMath {

  /* Math */

  public static Matrix2D multiply(Matrix2D a, Matrix2D b)
    throws DimensionException
  {
    if (a.cols != b.rows) {
      throw new DimensionException("Unconformity in product");
    }

    Matrix2D result = new Matrix2D(a.rows, b.cols);

    for (int i = 0; i < a.rows; i++) {
      for (int k = 0; k < a.cols; k++) {
	for (int j = 0; j < b.cols; j++) {
	  // Each k adds the complex product (a+bi)(c+di) = (ac-bd) + (ad+bc)i to entry (i, j).
	  result.re[i][j] = result.re[i][j] + a.re[i][k] * b.re[k][j] - a.im[i][k] * b.im[k][j];
	  result.im[i][j] = result.im[i][j] + a.im[i][k] * b.re[k][j] + a.re[i][k] * b.im[k][j];
	}
      }
    }
    return result;
  }
}
