package de.telnetec.algorithms;

import app.ui.Matrix;
import app.ui.TransformMode;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The transformation that maps given points to given images. Inputs: source and target of each
 * pair, one pair after the other. One pair gives the translation, two the similarity (turn,
 * scale and shift), three the affine map, four the projective map that takes the sources to the
 * targets.
 */
public class TrProjective extends ConstructionAlgorithm {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new TransformMode()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        int pairs = Math.min(inputs.length / 2, 4);
        Vec[] s = new Vec[pairs], t = new Vec[pairs];
        for (int i = 0; i < pairs; i++) {
            s[i] = coordsOf(2 * i);
            t[i] = coordsOf(2 * i + 1);
        }
        Matrix m = ((TransformMode) outputs[0]).matrix;
        switch (pairs) {
        case 1:
            translation(s[0], t[0], m);
            break;
        case 2:
            similarity(s, t, m);
            break;
        case 3:
            affine(s, t, m);
            break;
        default:
            projective(s, t, m);
            break;
        }
        m.update();
    }

    /** x -> x + (t - s). */
    static void translation(Vec s, Vec t, Matrix out) {
        Vec a = new Vec(s).dehomogenize(), b = new Vec(t).dehomogenize();
        out.set(1, 0, 0, 0, b.real1 - a.real1, b.imag1 - a.imag1,
                0, 0, 1, 0, b.real2 - a.real2, b.imag2 - a.imag2,
                0, 0, 0, 0, 1, 0);
    }

    /**
     * z -> a z + b in the complex coordinate z = x + i y of the plane, with a = (t2 - t1) / (s2 -
     * s1) and b = t1 - a s1; as a matrix [[re a, -im a, re b], [im a, re a, im b], [0, 0, 1]] (for
     * real points).
     */
    static void similarity(Vec[] s, Vec[] t, Matrix out) {
        Vec s1 = new Vec(s[0]).dehomogenize(), s2 = new Vec(s[1]).dehomogenize();
        Vec t1 = new Vec(t[0]).dehomogenize(), t2 = new Vec(t[1]).dehomogenize();
        Complex zs1 = new Complex(s1.real1, s1.real2), zs2 = new Complex(s2.real1, s2.real2);
        Complex zt1 = new Complex(t1.real1, t1.real2), zt2 = new Complex(t2.real1, t2.real2);
        Complex a = new Complex(zt2).subtract(zt1).divide(new Complex(zs2).subtract(zs1));
        Complex b = new Complex(zt1).subtract(new Complex(a).multiply(zs1));
        out.set(a.real, 0, -a.imag, 0, b.real, 0,
                a.imag, 0, a.real, 0, b.imag, 0,
                0, 0, 0, 0, 1, 0);
    }

    /** T S^-1 for the matrices S, T whose columns are the points with third component 1. */
    static void affine(Vec[] s, Vec[] t, Matrix out) {
        Matrix from = columns(new Vec(s[0]).dehomogenize(), new Vec(s[1]).dehomogenize(),
                new Vec(s[2]).dehomogenize());
        Matrix to = columns(new Vec(t[0]).dehomogenize(), new Vec(t[1]).dehomogenize(),
                new Vec(t[2]).dehomogenize());
        out.assign(to.multiply(from.invert()));
    }

    /**
     * B A^-1, where A maps the frame (e1, e2, e3, e1 + e2 + e3) to the sources (its columns the
     * first three sources scaled so that they add up to the fourth) and B likewise to the targets.
     */
    static void projective(Vec[] s, Vec[] t, Matrix out) {
        Matrix from = frame(s);
        Matrix to = frame(t);
        out.assign(to.multiply(from.invert()));
    }

    private static Matrix frame(Vec[] p) {
        Matrix m = columns(p[0], p[1], p[2]);
        Vec weights = new Matrix().assign(m).invert().apply(p[p.length > 3 ? 3 : 2], new Vec());
        Vec a = new Vec(p[0]).scale(new Complex(weights.real1, weights.imag1));
        Vec b = new Vec(p[1]).scale(new Complex(weights.real2, weights.imag2));
        Vec c = new Vec(p[2]).scale(new Complex(weights.real3, weights.imag3));
        return columns(a, b, c);
    }

    static Matrix columns(Vec a, Vec b, Vec c) {
        Matrix m = new Matrix();
        m.set(a.real1, a.imag1, b.real1, b.imag1, c.real1, c.imag1,
              a.real2, a.imag2, b.real2, b.imag2, c.real2, c.imag2,
              a.real3, a.imag3, b.real3, b.imag3, c.real3, c.imag3);
        return m.update();
    }
}
