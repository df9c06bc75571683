/*
 * Builds complex Householder reflectors from part of a matrix column and applies them to
 * sub-blocks from the left or the right. Indices passed in use the matrix's offset numbering, and
 * each method subtracts a.offset before touching re and im. computeReflector returns w with
 * squared norm 2, so H = I - w w^H; applyReflectorLeft forms A ← H A by computing x = w^H A and
 * then A -= w x, and applyReflectorRight forms A ← A H by computing x = A w and then A -= x w^H.
 * Applying H to the original column gives the value stored in a[l, j] followed by zeros.
 */
package app.ui;

/**
 * Provides methods for computing complex Householder reflectors and applying them.
 */

public class ComplexHouseholder {
    // Moves a[l..k, j] into a new vector (clearing it in the matrix), turns that vector
    // into a Householder reflector and stores the reduced entry in a[l, j].
    public static ComplexArray computeReflector(Matrix2D a, int l, int k, int j) throws DimensionException {
        double scale;
        ComplexNumber sigma;
        ComplexNumber beta;
        ComplexNumber omega;

        sigma = new ComplexNumber();
        beta = new ComplexNumber();
        // Converts to array positions. The value written back through a.setValue below adds the
        // offset again, because that call takes offset-based indices.
        int jj = j - a.offset;
        l -= a.offset;
        k -= a.offset;
        int kl = k - l + 1;
        ComplexArray v = new ComplexArray(k - l + 1);

        // The column entries are moved into v and cleared in the matrix, so rows l+1..k of column
        // j end up zero, as the reflection requires.
        for (int i = l; i <= k; i++) {
            v.setValue(i - l, a.re[i][jj], a.im[i][jj]);
            a.re[i][jj] = 0.0;
            a.im[i][jj] = 0.0;
        }

        double s = MatrixNorms.vectorNorm(v);

        // When the segment has a single entry or is all zero, w = sqrt(2)·e1 makes H negate the
        // first component, so storing -v[0] keeps the stored value equal to H applied to the
        // column.
        if (l == k || s == 0.0) {
            a.re[l][jj] = -v.real[0];
            a.im[l][jj] = -v.imag[0];
            v.setValue(0, Math.sqrt(2.0d), 0.0);

            return v;
        }

        scale = 1.0 / s;
        omega = new ComplexNumber(scale, 0.0);

        // When the first entry is nonzero, omega becomes conj(x0)/(|x0|·s), which makes omega·x0
        // real and nonnegative. When it is zero, omega stays the real value 1/s.
        if (v.real[0] != 0.0 || v.imag[0] != 0.0) {
            sigma = v.getValue(0);
            omega.mul(omega, sigma.divScalar(beta.setConjugate(sigma), ComplexNumber.abs(sigma)));
        }
        // Stores -1/omega, which is -s times the phase of x0. Example: with x = (3, 4) we get s =
        // 5 and omega = 0.2, so -5 is stored.
        a.setValue(l + a.offset, jj + a.offset, sigma.setNegated(sigma.div(ComplexNumber.ONE, omega)));

        for (int i = 0; i < kl; i++) {
            v.multiply(i, omega);
        }
        // After scaling, v has norm 1 and v[0] = a ≥ 0. Adding 1 and dividing by sqrt(1 + a) gives
        // squared norm (2 + 2a)/(1 + a) = 2. For (3, 4), w ≈ (1.2649, 0.6325), and H·(3, 4) = (-5,
        // 0).
        v.real[0]++;
        v.imag[0] = 0.0;
        scale = Math.sqrt(1.0 / v.real[0]);

        for (int i = 0; i < kl; i++) {
            v.real[i] *= scale;
            v.imag[i] *= scale;
        }

        return v;

    }

    // Applies the Householder reflector defined by the vector w from the right to a[l..u,jll..jlr], using x as helper array
    public static Matrix2D applyReflectorRight(Matrix2D a, ComplexArray w, int l, int u, int jll, int jlr, ComplexArray x)
            throws DimensionException {
        int i;
        int j;
        int il;
        int iu;
        int jl;
        int jr;

        if (u < l || jlr < jll) {
            return a;    // nothing to do
        }

        // w must cover every column of the block and x every row, because x holds one entry per
        // row.
        if (jlr - jll + 1 > w.dimension) {
            throw new DimensionException("Householder vector too short.");
        }

        if (u - l + 1 > x.dimension) {
            throw new DimensionException("Work vector too short.");
        }

        // Flags the matrix as modified before its arrays are changed in place.
        a.dirty = true;
        il = l - a.offset;
        iu = u - a.offset;
        jl = jll - a.offset;
        jr = jlr - a.offset;
        for (i = il; i <= iu; i++) {
            x.setValue(i - il, 0.0, 0.0);
            for (j = jl; j <= jr; j++) {
                x.real[i - il] += a.re[i][j] * w.real[j - jl] - a.im[i][j] * w.imag[j - jl];
                x.imag[i - il] += a.re[i][j] * w.imag[j - jl] + a.im[i][j] * w.real[j - jl];
            }
        }
        for (i = il; i <= iu; i++) {
            for (j = jl; j <= jr; j++) {
                a.re[i][j] -= x.real[i - il] * w.real[j - jl] + x.imag[i - il] * w.imag[j - jl];
                a.im[i][j] += x.real[i - il] * w.imag[j - jl] - x.imag[i - il] * w.real[j - jl];
            }
        }
        return a;
    }

    // pre-multiply a[l..u,jll..jlr] by householder(w). helper array allocated inside method.
    public static Matrix2D applyReflectorLeftAlloc(ComplexArray w, Matrix2D a, int l, int u, int jll, int jlr) throws DimensionException {
        if (jll > jlr) {
            return a;    // nothing to do
        }
        // allocate helper array inside method
        ComplexArray x =new ComplexArray(jlr - jll + 1);
        return applyReflectorLeft(w, a, l, u, jll, jlr, x);
    }

    // pre-multiply a[l..u,jll..jlr] by householder(w), using x as helper array
    public static Matrix2D applyReflectorLeft(ComplexArray w, Matrix2D a, int l, int u, int jll, int jlr, ComplexArray x)
            throws DimensionException {
        int i;
        int j;
        int il;
        int iu;
        int jl;
        int jr;

        if (u < l || jlr < jll) {
            return a;    // nothing to do
        }
        // Here w runs down the rows and x holds one entry per column, the reverse of
        // applyReflectorRight.
        if (u - l + 1 > w.dimension) {
            throw new DimensionException("Householder vector too short.");
        }
        if (jlr - jll + 1 > x.dimension) {
            throw new DimensionException("Work vector too short.");
        }

        a.dirty = true;
        il = l - a.offset;
        iu = u - a.offset;
        jl = jll - a.offset;
        jr = jlr - a.offset;
        for (j = jl; j <= jr; j++) {
            x.real[j - jl] = 0.0;
            x.imag[j - jl] = 0.0;
        }
        for (i = il; i <= iu; i++) {
            for (j = jl; j <= jr; j++) {
                x.real[j - jl] += w.real[i - il] * a.re[i][j] + w.imag[i - il] * a.im[i][j];
                x.imag[j - jl] += w.real[i - il] * a.im[i][j] - w.imag[i - il] * a.re[i][j];
            }
        }
        for (i = il; i <= iu; i++) {
            for (j = jl; j <= jr; j++) {
                a.re[i][j] -= w.real[i - il] * x.real[j - jl] - w.imag[i - il] * x.imag[j - jl];
                a.im[i][j] -= w.real[i - il] * x.imag[j - jl] + w.imag[i - il] * x.real[j - jl];
            }
        }
        return a;
    }

}
