package app.ui;

/**
 * Computes Block norms of Blocks of a matrix. <BR>
 * Implemented blocks:
 * <DL>
 * <DD>Whole Matrix <BR>
 * <DD>A block of a matrix <BR>
 * <DD>Vector
 * </DL>
 * Blocks are defined by intervalls: eg.
 * blockNorm(Matrix2D matrix, int row_start, int row_stop, int col_start,
 * int col_stop)
 * 
 */

public class MatrixNorms {

  /**
   * Computes a Block Norm of a matrix: <BR>
   * row_start 1st Row number of block <BR>
   * row_stop last Row number of block <BR>
   * col_start 1st Column number of block <BR>
   * col_stop last Column number of block
   */
  public static double blockNorm(Matrix2D matrix, int row_start, int row_stop,
      int col_start, int col_stop) {
    int i, j;
    double scale = 0.0, sum = 1.0, absreal, absim;
    // Bounds arrive in the matrix's own index base and both ends are inclusive; subtracting offset
    // turns them into array indices.
    row_start -= matrix.offset;
    row_stop -= matrix.offset;
    col_start -= matrix.offset;
    col_stop -= matrix.offset;

    for (i = row_start; i <= row_stop; i++)
      for (j = col_start; j <= col_stop; j++)
        scale = Math.max(scale, Math.abs(matrix.re[i][j])
            + Math.abs(matrix.im[i][j]));

    // An all-zero or empty block returns 0 here, before 1 / scale could divide by zero.
    if (scale == 0) {
      return 0;
    } else if (scale < 1)
      scale *= 1e+20;
    // Entries are multiplied by 1 / scale before squaring so the squares stay in double range, and
    // dividing the root by the same factor undoes it. Example: entries 3 and 4 give scale 4 and
    // factor 0.25, so the sum is 0.5625 + 1 = 1.5625, the root is 1.25 and the result is 5.
    scale = 1 / scale;

    sum = 0;
    for (i = row_start; i <= row_stop; i++) {
      for (j = col_start; j <= col_stop; j++) {
        absreal = scale * matrix.re[i][j];
        sum += absreal * absreal;
        absim = scale * matrix.im[i][j];
        sum += absim * absim;
      }
    }
    return Math.sqrt(sum) / scale;
  }

  /**
   * Computes the Norm of the whole Matrix. Determines the whole Matrix size
   */
  public static double matrixNorm(Matrix2D matrix) {
    matrix.recompute();
    // Rows run from minIndex to maxIndex and columns from minIndex to maxIndexY.
    return blockNorm(matrix, matrix.minIndex, matrix.maxIndex,
        matrix.minIndex, matrix.maxIndexY);
  }

  /**
   * Same scaled Euclidean norm over the first dimension entries; returns 0 for a zero vector or
   * for dimension 0.
   */
  public static double vectorNorm(ComplexArray vector) {
    double scale = 0.0;
    int n = vector.dimension;
    int i;
    double sum = 1.0, absreal, absim;

    for (i = 0; i < n; i++)
      scale = Math.max(scale, Math.abs(vector.real[i])
          + Math.abs(vector.imag[i]));

    if (scale == 0) {
      return 0;
    } else if (scale < 1) {
      scale *= 1e+20;
    }
    scale = 1 / scale;

    sum = 0;
    for (i = 0; i < n; i++) {
      absreal = scale * vector.real[i];
      sum += absreal * absreal;
      absim = scale * vector.imag[i];
      sum += absim * absim;
    }
    return Math.sqrt(sum) / scale;
  }
}
