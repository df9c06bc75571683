package app.geometry;

public class ComplexMatrixMath {

  /* Math */

  public static ComplexMatrix multiply(ComplexMatrix a, ComplexMatrix b)
    throws MatrixException
  {
    // A product needs a's column count equal to b's row count; for example 2x3 times 3x4 gives
    // 2x4.
    if (a.columnCount != b.rowCount) {
      throw new MatrixException("Unconformity in product");
    }

    ComplexMatrix result = new ComplexMatrix(a.rowCount, b.columnCount);

    for (int i = 0; i < a.rowCount; i++) {
      for (int k = 0; k < a.columnCount; k++) {
	for (int j = 0; j < b.columnCount; j++) {
	  // The real part sums re*re - im*im over k, and the imaginary part sums im*re + re*im.
	  result.re[i][j] = result.re[i][j] + a.re[i][k] * b.re[k][j] - a.im[i][k] * b.im[k][j];
	  result.im[i][j] = result.im[i][j] + a.im[i][k] * b.re[k][j] + a.re[i][k] * b.im[k][j];
	}
      }
    }
    return result;
  }
}
