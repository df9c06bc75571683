package app.ui;

public class MatrixLuDecomposition {

	/** the matrix that the reflections are applied to */
	public Matrix2D lower;
	/** the product of the applied reflections, starting from the identity */
	public Matrix2D pivot;
	
	/**
	 * Only square matrices are accepted. For each i, a reflector on rows i+1 onward is applied to
	 * lower from both sides and accumulated on the right of pivot.
	 */
	public MatrixLuDecomposition (Matrix2D a) throws DimensionException{
		if (a.rows!=a.cols)
			throw new DimensionException("Matrix not square");
		lower=new Matrix2D(a);
		pivot=MatrixFactory.identity(lower.rows);
		ComplexArray h;
		ComplexArray aux=new ComplexArray(lower.rows);
		for (int i=lower.minIndex; i<=lower.maxIndexY-2; i++) {
			h=ComplexHouseholder.computeReflector(lower,i+1,lower.maxIndex,i);
			ComplexHouseholder.applyReflectorLeft(h, lower, i+1, lower.maxIndex, i+1,lower.maxIndexY,aux);
			ComplexHouseholder.applyReflectorRight(lower, h, lower.minIndex, lower.maxIndex, i+1,lower.maxIndexY,aux);
			ComplexHouseholder.applyReflectorRight(pivot, h, pivot.minIndex, pivot.maxIndex, i+1, pivot.maxIndexY, aux);
		}
	}
	

}
