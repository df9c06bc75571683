/*
 * Swaps, in place and in order, entry i of the first index with entry swaps[i], in both re and im.
 * Later swaps therefore see rows already moved.
 */
package app.ui;

/**
 * permute rows in a matrix
 */
public class MatrixPermuter {
	public static Matrix2D permuteRows(Matrix2D m2e, int[] swaps)
		throws DimensionException {
		int q= swaps.length;
		// The length check runs before dirty is set or any entry moves.
		if (q>m2e.width) {
			throw new DimensionException("Inconsistent array dimensions");
		}
		m2e.dirty= true;
		for (int i= 0; i < q; ++i)
		for (int j= 0; j < m2e.height; ++j) {
			double a= m2e.re[i][j];
			m2e.re[i][j]= m2e.re[swaps[i]][j];
			m2e.re[swaps[i]][j]= a;
			a= m2e.im[i][j];
			m2e.im[i][j]= m2e.im[swaps[i]][j];
			m2e.im[swaps[i]][j]= a;
		}
		return m2e;
	}
}
