package app.ui;

/**
 * The diagonal of a Matrix2D read as a vector, with the matrix's own index base: get(i) is entry
 * (i, i). Changes to the matrix show through.
 */
public class DiagonalView {

	public Matrix2D matrix;

	// the index of the last diagonal entry
	public int lastIndex;

	public DiagonalView(Matrix2D matrix) {
		this.matrix = matrix;
		matrix.recompute();
		lastIndex = Math.min(matrix.maxIndex, matrix.maxIndexY);
	}

	public ComplexNumber get(int i) {
		return matrix.getRe(i, i);
	}
}
