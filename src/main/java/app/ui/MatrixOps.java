package app.ui;

/**
 * Operations that build a new matrix from a given one.
 */
public class MatrixOps {

	/**
	 * The inverse of a square matrix by Gauss-Jordan elimination with partial pivoting; a is not
	 * changed. A matrix that is not square, or whose pivot column is zero, gives a
	 * DimensionException.
	 */
	public static Matrix2D invert(Matrix2D a) throws DimensionException {
		a.recompute();
		if (a.rows != a.cols)
			throw new DimensionException("Matrix not square");
		int n = a.rows;
		Matrix2D work = new Matrix2D(a);
		Matrix2D inv = MatrixFactory.identity(n);
		ComplexNumber factor = new ComplexNumber();
		ComplexNumber entry = new ComplexNumber();
		for (int col = 0; col < n; col++) {
			// the row with the largest pivot modulus
			int pivot = col;
			double max = 0.0;
			for (int row = col; row < n; row++) {
				double d = ComplexNumber.abs(work.getIm(row, col));
				if (d > max) {
					max = d;
					pivot = row;
				}
			}
			if (max == 0.0)
				throw new DimensionException("Matrix singular");
			swapRows(work, col, pivot);
			swapRows(inv, col, pivot);
			// scale the pivot row to a leading 1
			factor.div(ComplexNumber.ONE, work.getIm(col, col));
			scaleRow(work, col, factor, entry);
			scaleRow(inv, col, factor, entry);
			// clear the column in every other row
			for (int row = 0; row < n; row++) {
				if (row == col)
					continue;
				factor.setNegated(work.getIm(row, col));
				addRow(work, col, row, factor, entry);
				addRow(inv, col, row, factor, entry);
			}
		}
		return inv;
	}

	private static void swapRows(Matrix2D m, int i, int j) {
		double[] t = m.re[i];
		m.re[i] = m.re[j];
		m.re[j] = t;
		t = m.im[i];
		m.im[i] = m.im[j];
		m.im[j] = t;
	}

	private static void scaleRow(Matrix2D m, int row, ComplexNumber f, ComplexNumber entry) {
		for (int j = 0; j < m.cols; j++) {
			entry.mul(m.getIm(row, j), f);
			m.re[row][j] = entry.re;
			m.im[row][j] = entry.im;
		}
	}

	// row `to` += f * row `from`
	private static void addRow(Matrix2D m, int from, int to, ComplexNumber f, ComplexNumber entry) {
		for (int j = 0; j < m.cols; j++) {
			entry.mul(m.getIm(from, j), f);
			m.re[to][j] += entry.re;
			m.im[to][j] += entry.im;
		}
	}
}
