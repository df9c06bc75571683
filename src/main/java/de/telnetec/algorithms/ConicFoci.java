package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.Matrix;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The conics with two given foci through a point: the ellipse (first output) and the hyperbola
 * (second output). Inputs: the two foci, then the point.
 * <p>
 * With d1, d2 the distances of a point to the foci, both curves satisfy 16 a^2 d1^2 = (4 a^2 +
 * d1^2 - d2^2)^2, where 2a = d1 + d2 for the ellipse and 2a = d1 - d2 for the hyperbola; as
 * d1^2 - d2^2 is linear in the point, that is the quadratic form 16 a^2 (u1 u1^T + u2 u2^T) - w
 * w^T with u1 = (1, 0, -f1x), u2 = (0, 1, -f1y) and w = (2 (f2x - f1x), 2 (f2y - f1y), |f1|^2 -
 * |f2|^2 + 4 a^2).
 */
public class ConicFoci extends TwoConics implements Definable {

    protected int requiredInputs() {
        return 3;
    }

    protected void solve(Matrix first, Matrix second) {
        Complex d1 = Projective.squaredDistance(coordsOf(2), coordsOf(0)).sqrt();
        Complex d2 = Projective.squaredDistance(coordsOf(2), coordsOf(1)).sqrt();
        Complex ellipse = new Complex(d1).add(d2).multiply(0.5);
        Complex hyperbola = new Complex(d1).subtract(d2).multiply(0.5);
        if (ellipseFirst()) {
            confocal(coordsOf(0), coordsOf(1), ellipse, first);
            confocal(coordsOf(0), coordsOf(1), hyperbola, second);
        } else {
            confocal(coordsOf(0), coordsOf(1), hyperbola, first);
            confocal(coordsOf(0), coordsOf(1), ellipse, second);
        }
    }

    /** The ellipse and the hyperbola stay in their places. */
    protected boolean tracksOrder() {
        return false;
    }

    /** Whether the ellipse is the first output. */
    protected boolean ellipseFirst() {
        return true;
    }

    /** The conic with foci f1, f2 and half axis a along the focal line. */
    static Matrix confocal(Vec f1, Vec f2, Complex a, Matrix out) {
        Vec p = new Vec(f1).dehomogenize(), q = new Vec(f2).dehomogenize();
        Complex px = new Complex(p.real1, p.imag1), py = new Complex(p.real2, p.imag2);
        Complex qx = new Complex(q.real1, q.imag1), qy = new Complex(q.real2, q.imag2);
        Complex a2 = new Complex(a).multiply(a);
        Vec u1 = new Vec(Complex.ONE, Complex.ZERO, new Complex(px).flipSign());
        Vec u2 = new Vec(Complex.ZERO, Complex.ONE, new Complex(py).flipSign());
        Complex p2 = new Complex(px).multiply(px).add(new Complex(py).multiply(py));
        Complex q2 = new Complex(qx).multiply(qx).add(new Complex(qy).multiply(qy));
        Vec w = new Vec(new Complex(qx).subtract(px).multiply(2.0), new Complex(qy).subtract(py).multiply(2.0),
                p2.subtract(q2).add(new Complex(a2).multiply(4.0)));
        Matrix squares = new Matrix().set(u1, u1).add(new Matrix().set(u2, u2));
        Projective.combine(new Complex(a2).multiply(16.0), squares, new Complex(-1.0, 0.0),
                new Matrix().set(w, w), out);
        return Projective.normalizeConic(out);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 3 && selection.countPoints() == 3;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getPoint(0), selection.getPoint(1), selection.getPoint(2)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countPoints(), 3);
    }
}
