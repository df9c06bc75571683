/*
 * Factors a complex matrix of rows × colsOrig by Gaussian elimination with row pivoting. pivots[i]
 * records the row that was exchanged with row i in step i. The elimination runs in place, in
 * whichever output already has M's full shape. A closing pass then splits that working copy into
 * the two triangular halves.
 */
package app.ui;

// LU decomposition with partial pivoting: matrixA receives the unit lower factor, matrixB the upper factor.
public class ComplexDecomposition{

  public int rows;
  public int cols;
  public int rank;
  public int colsOrig;

  public int[] pivots;

  public MatrixWrapper matrixA;
  public MatrixWrapper matrixB;

  public ComplexDecomposition(Matrix2D M) throws DimensionException{
    M.recompute();
    rows=M.rows;
        // cols and rank are both min(rows, M.cols). A 3×5 matrix therefore gives a 3×3 matrixA and
        // a 3×5 matrixB, and a 5×3 matrix gives 5×3 and 3×3.
        cols=Math.min(M.rows,M.cols);
        rank = cols;
        colsOrig=M.cols;
    matrixA   = new MatrixWrapper(rows,cols);
    matrixB   = new MatrixWrapper(rank,colsOrig);
        pivots = new int[cols];

    Matrix2D A=null;
    // Either choice is rows × colsOrig. With rows >= colsOrig, matrixA has colsOrig columns;
    // otherwise matrixB has rank = rows rows.
    if(rows>=colsOrig)  A=matrixA;
    else               A=matrixB;
    for(int i=0;i<rows;i++)
        for(int j=0;j<colsOrig;j++){
          A.re[i][j]=M.re[i][j];
          A.im[i][j]=M.im[i][j];
        }

    ComplexNumber[] Ainv = new ComplexNumber[rows];
    for(int i=0;i<Math.min(rows,colsOrig);i++){
            double max=0.0;
            pivots[i]=i;
            // Picks the row with the largest modulus in column i, keeping the first row on a tie.
            // For the entries 1, 3i, -2 from row i down, the moduli are 1, 3 and 2, so row i+1 is
            // chosen.
            for(int j=i;j<rows;j++){
              Ainv[j]=A.getIm(j,i);
              double d = ComplexNumber.abs(Ainv[j]);
              if(d>max){
        pivots[i]=j;
        max=d;
      }
        }

      // column is zero below the diagonal: nothing to eliminate
      if(max==0){
        continue;
      }
      
      // Vertausche i-te und pivot-te Zeile von A
            Ainv[i].swap(Ainv[pivots[i]]);
      for(int j=0;j<colsOrig;j++){
        double xy=A.re[i][j];  A.re[i][j]=A.re[pivots[i]][j];  A.re[pivots[i]][j]=xy;
        xy=A.im[i][j];  A.im[i][j]=A.im[pivots[i]][j];  A.im[pivots[i]][j]=xy;
      }

      // jetzt eigentliche zeilenoperationen 
      for(int j=i+1;j<rows;j++){
        // The multiplier is written into the entry it eliminates, which is where the lower factor
        // is read from later. The k loop subtracts multiplier × row i, with the complex product
        // written out in real and imaginary parts.
        A.setValueRaw(j,i,Ainv[j].div(Ainv[j],Ainv[i]));
        for(int k=i+1;k<colsOrig;k++){
          A.re[j][k] = A.re[j][k] - A.re[j][i]*A.re[i][k] + A.im[j][i]*A.im[i][k];
          A.im[j][k] = A.im[j][k] - A.im[j][i]*A.re[i][k] - A.re[j][i]*A.im[i][k];
        }
      }
        }
    // Each entry is copied before it is zeroed because A is one of the two outputs. Rows of
    // matrixA from colsOrig on, and columns of matrixB from rows on, are not touched by this pass.
    if(rows>=colsOrig){
      for(int i=0;i<colsOrig;i++){
          for(int j=0;j<colsOrig;j++)
            if(i>j){
              matrixB.re[i][j]=0.0;
              matrixB.im[i][j]=0.0;
            }else{
              matrixB.re[i][j]=A.re[i][j];
              matrixB.im[i][j]=A.im[i][j];
              matrixA.re[i][j]=0.0;
              matrixA.im[i][j]=0.0;
            }
          matrixA.re[i][i] = 1.0;
          matrixA.im[i][i] = 0.0;
      }
      
    }else{
      for(int i=0;i<rows;i++){
          for(int j=0;j<rows;j++)
            if(i>j){
              matrixA.re[i][j]=A.re[i][j];
              matrixA.im[i][j]=A.im[i][j];
              matrixB.re[i][j]=0.0;
              matrixB.im[i][j]=0.0;
            }else{
              matrixA.re[i][j]=0.0;
              matrixA.im[i][j]=0.0;
            }
              matrixA.re[i][i] = 1.0;
              matrixA.im[i][i] = 0.0;
      }
    }
  }
}
