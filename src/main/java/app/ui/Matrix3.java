/*
 * 3×3 double matrix stored column by column in nine entries, at index 3*column+row, starting as
 * the identity. invert, transpose, swapRows and swapColumns change the matrix in place. multiply
 * writes a fresh array into its result, and multiplyVector fills an array the caller supplies.
 */
package app.ui;

public class Matrix3
{
  private double[] values = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };

  public Matrix3()
  {  
  }
  
  public Object clone()
  {
    Matrix3 m = new Matrix3();
    System.arraycopy( values, 0, m.values, 0, 9 );
    return m;
  }
  
  /**
   * Takes a row-major m[row][column] array and reorders it into column order.
   */
  public Matrix3( double[][] m )
  {
    values[0] = m[0][0];
    values[1] = m[1][0];
    values[2] = m[2][0];
    values[3] = m[0][1];
    values[4] = m[1][1];
    values[5] = m[2][1];
    values[6] = m[0][2];
    values[7] = m[1][2];
    values[8] = m[2][2];    
  }

  public double get(int i)
  {
    return values[i];
  }
  
  private void swap(int i, int j)
  {
    double t = values[i];
    values[i] = values[j];
    values[j] = t;
  }
  
  /**
   * Inverts in place as the adjugate divided by the determinant; e.g. 2 times the identity has det
   * 8 and cofactor 4 on the diagonal, giving 0.5. A zero determinant leaves infinite or NaN
   * entries.
   */
  public Matrix3 invert()
  {
    double det =
      -values[2]*values[4]*values[6] +
      values[1]*values[5]*values[6] +
      values[2]*values[3]*values[7] -
      values[0]*values[5]*values[7] -
      values[1]*values[3]*values[8] +
      values[0]*values[4]*values[8];
    
    double[] t = new double[]
                   {
          -values[5]*values[7] + values[4]*values[8],
          values[5]*values[6] - values[3]*values[8],          
          -values[4]*values[6] + values[3]*values[7],
          values[2]*values[7] - values[1]*values[8],
          -values[2]*values[6] + values[0]*values[8],
          values[1]*values[6] - values[0]*values[7],
          -values[2]*values[4] + values[1]*values[5],
          values[2]*values[3] - values[0]*values[5],
          -values[1]*values[3] + values[0]*values[4]
        } ;

    for (int i=0; i<9; i++)
      values[i] = t[i]/det;  
    
    return this;
  }
  
  /**
   * Row i sits at indices i, i+3 and i+6.
   */
  public void swapRows(int i, int j)
  {
    for (int k=0; k<9; k+=3)
        swap(i+k,j+k);
  }

  public void swapColumns(int i, int j)
  {
    for (int k=0; k<3; k++)
        swap(3*i+k,3*j+k);
  }

  /**
   * Computes left times right; all nine entries are read before setValues, so result may be left
   * or right itself.
   */
  public static void multiply(Matrix3 left, Matrix3 right, Matrix3 result)
  {
    result.setValues( new double[]
      {
        left.get(0)*right.get(0) + left.get(3)*right.get(1) + left.get(6)*right.get(2),
        left.get(1)*right.get(0) + left.get(4)*right.get(1) + left.get(7)*right.get(2),
        left.get(2)*right.get(0) + left.get(5)*right.get(1) + left.get(8)*right.get(2),
        left.get(0)*right.get(3) + left.get(3)*right.get(4) + left.get(6)*right.get(5),
        left.get(1)*right.get(3) + left.get(4)*right.get(4) + left.get(7)*right.get(5),
        left.get(2)*right.get(3) + left.get(5)*right.get(4) + left.get(8)*right.get(5),
        left.get(0)*right.get(6) + left.get(3)*right.get(7) + left.get(6)*right.get(8),
        left.get(1)*right.get(6) + left.get(4)*right.get(7) + left.get(7)*right.get(8),
        left.get(2)*right.get(6) + left.get(5)*right.get(7) + left.get(8)*right.get(8)
      });
  }
  
  /**
   * Keeps the given array itself, not a copy, so later writes to it change this matrix.
   */
  public void setValues(double[] v)
  {
    values = v;    
  }
  
  public double[] getColumn( int i )
  {
    return new double[] { values[i], values[3+i], values[6+i] };
  }
  
  public String toString()
  {
    return "/"+values[0] + "\t "+values[3] + "\t "+values[6] + "\\\n" +
           "|"+values[1] + "\t "+values[4] + "\t "+values[7] + "|\n" +
           "\\"+values[2] + "\t "+values[5] + "\t "+values[8] + "/\n";
  }

  public Matrix3 transpose()
  {
    swap(1, 3);
    swap(2, 6);
    swap(5, 7);
    return this;
  }
  
  /**
   * Each result entry is the dot product of p with one stored column, i.e. the transpose times p.
   * result must be a different array from p, as p is read again after result[0] is written.
   */
  public static void multiplyVector( double[] p, Matrix3 m, double[] result )
  {
    result[0] = m.get(0)*p[0] + m.get(1)*p[1] + m.get(2) * p[2];
    result[1] = m.get(3)*p[0] + m.get(4)*p[1] + m.get(5) * p[2];
    result[2] = m.get(6)*p[0] + m.get(7)*p[1] + m.get(8) * p[2];
  }
}
