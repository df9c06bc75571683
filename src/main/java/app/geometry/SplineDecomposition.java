package app.geometry;

public class SplineDecomposition {
    public int rowCount, columnCount, diagonalCount;
    public Block[] blocks;
    public MatrixView matrix;

    public SplineDecomposition(ComplexMatrix source)
            throws MatrixException {

        // The source is normalized before its full counts and offsets are read.
        source.normalize();
        rowCount = source.fullRowCount;
        columnCount = source.fullColumnCount;
        diagonalCount = Math.min(source.fullRowCount,
                source.fullColumnCount);

        blocks = new Block[diagonalCount];

        matrix = new MatrixView(source);

        // There is one block per diagonal position, indexed from rowOffset; rowOffset 2 with 3
        // diagonals fills blocks 0..2 for p = 2..4.
        for (int p = source.rowOffset; p < source.rowOffset
                + diagonalCount; p++) {
            blocks[p - source.rowOffset] =
                    BlockOps.createBlock(matrix, p, source.columnOffset, p);
            BlockOps.fillBlock(blocks[p - source.rowOffset], matrix, p,
                    source.columnOffset, p + 1, source.endColumn);
        }

        // The view is replaced by a sub-matrix only when rows outnumber columns.
        if(rowCount > columnCount){
            matrix = new MatrixView(
                    matrix.subMatrix(matrix.rowOffset, matrix.endIndex, matrix.rowOffset, matrix.endIndex));
        }
    }
}
