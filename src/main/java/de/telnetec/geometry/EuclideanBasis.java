package de.telnetec.geometry;

import app.ui.BasisPG;
import app.ui.FlatElement;
import app.ui.Matrix;

import de.telnetec.math.Vec;

/**
 * Euclidean geometry seen through a basis: coordinates are read relative to the frame spanned
 * by the points of a basis element. One point gives a translated frame, two a frame turned and
 * scaled along the first side, three an affine frame and four a projective one.
 */
public class EuclideanBasis extends Euclidean {

    private BasisPG element;

    /** The defining points, in order; unused ones stay zero. */
    public Vec v = new Vec(), w = new Vec(), m = new Vec(), n = new Vec();

    /** For a projective frame, the weights of the first three points that add up to the fourth. */
    public Vec x = new Vec();

    /** From basis coordinates to the coordinates of the construction. */
    public Matrix matrix = new Matrix();

    /** From the coordinates of the construction to basis coordinates. */
    public Matrix inverse = new Matrix();

    public BasisPG getElement() {
        return element;
    }

    public void setElement(BasisPG element) {
        this.element = element;
    }

    public BasisPG getCurrentTool() {
        return element;
    }

    /**
     * The basis coordinates run with y the other way than the view's.
     */
    public boolean isFlipped() {
        return true;
    }

    /**
     * Circles stay circles only in frames of at most two points.
     */
    public boolean isCentered() {
        return element == null || element.algorithm == null || element.algorithm.getInputs().length <= 2;
    }

    /**
     * Reads the defining points of the basis element again and rebuilds both matrices.
     */
    public void update() {
        Vec[] points = {v, w, m, n};
        int count = 0;
        if (element != null && element.algorithm != null) {
            PGElement[] in = element.algorithm.getInputs();
            for (int i = 0; i < in.length && count < points.length; i++) {
                if (in[i] instanceof PGPoint) {
                    points[count++].assign(((FlatElement) in[i]).coords).normalize();
                }
            }
        }
        matrix.setIdentity();
        if (count == 1) {
            matrix.set(0, 2, v.real1);
            matrix.set(1, 2, v.real2);
        } else if (count == 2) {
            double ex = w.real1 - v.real1, ey = w.real2 - v.real2;
            matrix.set(0, 0, ex);
            matrix.set(1, 0, ey);
            matrix.set(0, 1, -ey);
            matrix.set(1, 1, ex);
            matrix.set(0, 2, v.real1);
            matrix.set(1, 2, v.real2);
        } else if (count == 3) {
            matrix.set(0, 0, w.real1 - v.real1);
            matrix.set(1, 0, w.real2 - v.real2);
            matrix.set(0, 1, m.real1 - v.real1);
            matrix.set(1, 1, m.real2 - v.real2);
            matrix.set(0, 2, v.real1);
            matrix.set(1, 2, v.real2);
        } else if (count == 4) {
            // The columns are the first three points, weighted so that their sum is the fourth.
            Matrix frame = new Matrix();
            Vec[] cols = {v, w, m};
            for (int c = 0; c < 3; c++) {
                frame.set(0, c, cols[c].real1);
                frame.set(1, c, cols[c].real2);
                frame.set(2, c, cols[c].real3);
            }
            Matrix solve = new Matrix().assign(frame).invert();
            solve.apply(n, x);
            double[] weight = {x.real1, x.real2, x.real3};
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    matrix.set(r, c, frame.get(r, c) * weight[c]);
                }
            }
        }
        inverse.assign(matrix).invert();
    }

    /**
     * A point from basis coordinates to the construction's.
     */
    public void transform(Vec point) {
        matrix.apply(point, point);
    }

    /**
     * A point from the construction's coordinates to basis coordinates.
     */
    public void inverseTransform(Vec point) {
        inverse.apply(point, point);
    }

    /**
     * A line from the construction's coordinates to basis coordinates: points p on it go to
     * inverse p, so the line goes to the transpose of matrix times it.
     */
    public void applyToLine(Vec line) {
        transposeOf(matrix).apply(line, line);
    }

    /**
     * A conic from the construction's coordinates to basis coordinates: its matrix C becomes
     * the transpose of matrix times C times matrix.
     */
    public void applyToConic(Matrix conic) {
        Matrix result = transposeOf(matrix).multiply(conic).multiply(matrix);
        conic.assign(result);
    }

    private static Matrix transposeOf(Matrix a) {
        Matrix t = new Matrix();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                t.set(r, c, a.get(c, r));
            }
        }
        return t;
    }
}
