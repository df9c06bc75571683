package app.ui;

public class BasisBuilder {
    public int rowCount, columnCount, diagonalCount;
    public ComplexArray[] blocks;
    public MatrixWrapper matrix;

    public BasisBuilder(Matrix2D source)
            throws DimensionException {

        // The source is normalized before its full counts and offsets are read.
        source.recompute();
        rowCount = source.width;
        columnCount = source.height;
        diagonalCount = Math.min(source.width,
                source.height);

        blocks = new ComplexArray[diagonalCount];

        matrix = new MatrixWrapper(source);

        // There is one block per diagonal position, indexed from minIndex; minIndex 2 with 3
        // diagonals fills blocks 0..2 for p = 2..4.
        for (int p = source.minIndex; p < source.minIndex
                + diagonalCount; p++) {
            blocks[p - source.minIndex] =
                    ComplexHouseholder.computeReflector(matrix, p, source.maxIndex, p);
            ComplexHouseholder.applyReflectorLeftAlloc(blocks[p - source.minIndex], matrix, p,
                    source.maxIndex, p + 1, source.maxIndexY);
        }

        // Every reflection above has determinant -1. With an odd count the first row is negated,
        // which keeps this an upper triangular factor and makes the product of its diagonal the
        // determinant of a square source.
        if (diagonalCount % 2 == 1) {
            for (int j = 0; j < matrix.cols; j++) {
                matrix.re[0][j] = -matrix.re[0][j];
                matrix.im[0][j] = -matrix.im[0][j];
            }
        }

        // The view is replaced by a sub-matrix only when rows outnumber columns.
        if(rowCount > columnCount){
            matrix = new MatrixWrapper(
                    matrix.subMatrix(matrix.minIndex, matrix.maxIndexY, matrix.minIndex, matrix.maxIndexY));
        }
    }
}
