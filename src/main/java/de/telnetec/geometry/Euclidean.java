package de.telnetec.geometry;

import app.ui.Constraint;
import app.ui.GeometryModel;
import app.ui.Matrix;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Euclidean geometry: its absolute is the pair of circle points; lines are measured with the
 * dual form x^2 + y^2, and distances are the usual ones.
 */
public class Euclidean extends GeometryModel implements Constraint {

    public Euclidean() {
        super(new double[] {0.0, 0.0, 0.0}, new double[] {1.0, 1.0, 0.0});
    }

    /**
     * Whether circles keep their centres, so conics can be shown as centre and radius.
     */
    public boolean isCentered() {
        return true;
    }

    public void distance(Vec p, Vec q, Complex result) {
        Complex px = new Complex(p.real1, p.imag1).divide(p.real3, p.imag3);
        Complex py = new Complex(p.real2, p.imag2).divide(p.real3, p.imag3);
        Complex qx = new Complex(q.real1, q.imag1).divide(q.real3, q.imag3);
        Complex qy = new Complex(q.real2, q.imag2).divide(q.real3, q.imag3);
        Complex dx = px.subtract(qx), dy = py.subtract(qy);
        result.assign(new Complex(dx).multiply(dx).add(new Complex(dy).multiply(dy)).sqrt());
    }

    public void conicCoordinates(Matrix conic, Vec into) {
        conicCenter(conic, into);
        into.normalize();
    }

    /**
     * The centre of the conic (conicCenter).
     */
    public void setPoint(Matrix conic, Vec centre) {
        conicCenter(conic, centre);
    }
}
