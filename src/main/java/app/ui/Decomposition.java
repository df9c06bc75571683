package app.ui;

/**
 * Eigen-decomposition of a square complex matrix: firstFactor is the column of the eigenvalues,
 * secondFactor has the matching eigenvectors, of length 1, as its columns. The matrix is brought
 * to Hessenberg form (MatrixLuDecomposition), then to the triangular Schur form T = Q* A Q by QR
 * steps with Wilkinson shifts; the eigenvalues stand on the diagonal of T, the eigenvectors of T
 * follow by back substitution and Q turns them into those of A.
 */
public class Decomposition {

  public Matrix2D firstFactor;
  public Matrix2D secondFactor;

  public Decomposition(Matrix2D M) throws DimensionException {
    MatrixLuDecomposition hessenberg = new MatrixLuDecomposition(M);
    Matrix2D T = hessenberg.lower;
    Matrix2D Q = hessenberg.pivot;
    int n = T.rows;
    double[][] rotations = new double[n][4];
    for (int hi = n - 1, steps = 0; hi > 0; steps++) {
      int lo = hi;
      while (lo > 0 && ComplexNumber.abs(T.getIm(lo, lo - 1))
             > 1e-15 * (ComplexNumber.abs(T.getIm(lo, lo)) + ComplexNumber.abs(T.getIm(lo - 1, lo - 1))))
        lo--;
      if (lo > 0)
        T.setValueRaw(lo, lo - 1, new ComplexNumber());
      if (lo == hi) {
        hi--;
        steps = 0;
        continue;
      }
      if (steps > 30 * n)
        throw new DimensionException("Eigenvalues do not converge");
      // The eigenvalue of the trailing 2x2 block nearer to its last entry d: with p = (a - d) / 2
      // and q = sqrt(p^2 + bc) it is d + p - q, where |p + q| >= |p - q|; every tenth step shifts
      // off it, out of a cycle.
      ComplexNumber d = T.getIm(hi, hi);
      ComplexNumber p = new ComplexNumber().sub(T.getIm(hi - 1, hi - 1), d);
      p.scale(0.5, p);
      ComplexNumber bc = new ComplexNumber().mul(T.getIm(hi - 1, hi), T.getIm(hi, hi - 1));
      ComplexNumber q = new ComplexNumber().sqrt(new ComplexNumber().add(new ComplexNumber().mul(p, p), bc));
      if (ComplexNumber.abs(new ComplexNumber().add(p, q)) < ComplexNumber.abs(new ComplexNumber().sub(p, q)))
        q.setNegated(q);
      ComplexNumber shift = new ComplexNumber().add(d, new ComplexNumber().sub(p, q));
      if (steps % 10 == 9)
        shift.re += ComplexNumber.abs(T.getIm(hi, hi - 1));
      // T - shift = QR by rotations of neighbouring rows, then RQ + shift
      for (int i = lo; i <= hi; i++)
        T.setValueRaw(i, i, new ComplexNumber().sub(T.getIm(i, i), shift));
      for (int k = lo; k < hi; k++) {
        double ar = T.re[k][k], ai = T.im[k][k], br = T.re[k + 1][k], bi = T.im[k + 1][k];
        double r = Math.sqrt(ar * ar + ai * ai + br * br + bi * bi);
        rotations[k] = r == 0 ? new double[] {1, 0, 0, 0} : new double[] {ar / r, ai / r, br / r, bi / r};
        rotate(T, false, k, rotations[k], k, n);
      }
      for (int k = lo; k < hi; k++) {
        rotate(T, true, k, rotations[k], 0, k + 2);
        rotate(Q, true, k, rotations[k], 0, n);
      }
      for (int i = lo; i <= hi; i++)
        T.setValueRaw(i, i, new ComplexNumber().add(T.getIm(i, i), shift));
    }
    firstFactor = new Matrix2D(n, 1);
    Matrix2D Y = new Matrix2D(n, n);
    double small = 1e-15;
    for (int i = 0; i < n; i++)
      small = Math.max(small, 1e-15 * ComplexNumber.abs(T.getIm(i, i)));
    // column k of Y solves (T - T[k][k]) y = 0 with y[k] = 1, from row k up; a difference of two
    // diagonal entries below small is taken as small (equal eigenvalues)
    for (int k = 0; k < n; k++) {
      firstFactor.setValueRaw(k, 0, T.getIm(k, k));
      Y.setValueRaw(k, k, new ComplexNumber(1, 0));
      for (int i = k - 1; i >= 0; i--) {
        ComplexNumber sum = new ComplexNumber();
        for (int j = i + 1; j <= k; j++)
          sum.add(sum, new ComplexNumber().mul(T.getIm(i, j), Y.getIm(j, k)));
        ComplexNumber diagonal = new ComplexNumber().sub(T.getIm(i, i), T.getIm(k, k));
        if (ComplexNumber.abs(diagonal) < small)
          diagonal = new ComplexNumber(small, 0);
        Y.setValueRaw(i, k, new ComplexNumber().setNegated(sum.div(sum, diagonal)));
      }
    }
    secondFactor = MatrixMath.multiply(Q, Y);
    for (int k = 0; k < n; k++) {
      double length = 0;
      for (int i = 0; i < n; i++)
        length += Math.pow(ComplexNumber.abs(secondFactor.getIm(i, k)), 2);
      for (int i = 0; i < n; i++)
        secondFactor.setValueRaw(i, k, new ComplexNumber().divScalar(secondFactor.getIm(i, k), Math.sqrt(length)));
    }
  }

  /**
   * Rotates rows k and k + 1 of m (or its columns) over the entries from to to - 1 by the rotation
   * c, s = rotation[0..1], rotation[2..3]: the pair x, y becomes conj(c) x + conj(s) y, c y - s x
   * (for columns c x + s y, conj(c) y - conj(s) x).
   */
  private static void rotate(Matrix2D m, boolean columns, int k, double[] rotation, int from, int to) {
    double cr = rotation[0], ci = columns ? -rotation[1] : rotation[1];
    double sr = rotation[2], si = columns ? -rotation[3] : rotation[3];
    for (int j = from; j < to; j++) {
      int xi = columns ? j : k, xj = columns ? k : j, yi = columns ? j : k + 1, yj = columns ? k + 1 : j;
      double xr = m.re[xi][xj], xm = m.im[xi][xj], yr = m.re[yi][yj], ym = m.im[yi][yj];
      m.re[xi][xj] = cr * xr + ci * xm + sr * yr + si * ym;
      m.im[xi][xj] = cr * xm - ci * xr + sr * ym - si * yr;
      m.re[yi][yj] = cr * yr - ci * ym - sr * xr + si * xm;
      m.im[yi][yj] = cr * ym + ci * yr - sr * xm - si * xr;
    }
  }
}
