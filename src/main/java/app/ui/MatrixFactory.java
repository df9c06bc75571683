package app.ui;

/**
 * Creates matrices of a given kind.
 */
public class MatrixFactory {

	/**
	 * The n x n identity, indexed from the current offset like every new Matrix2D.
	 */
	public static Matrix2D identity(int n) {
		Matrix2D m = new Matrix2D(n, n);
		for (int i = 0; i < n; i++) {
			m.re[i][i] = 1.0;
		}
		return m;
	}
}
