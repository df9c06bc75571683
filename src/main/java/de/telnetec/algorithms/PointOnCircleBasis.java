package de.telnetec.algorithms;

import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A point on a circle in a construction with a basis whose y axis runs the other way: it moves as
 * a point on a circle does, and its angle is measured in the coordinates of the basis.
 */
public class PointOnCircleBasis extends PointOnCircle {

    public Complex getAngle(Vec point) {
        EuclideanBasis basis = getTransform();
        if (basis == null) {
            return super.getAngle(point);
        }
        Vec p = new Vec(point);
        basis.inverseTransform(p);
        Vec c = center();
        basis.inverseTransform(c);
        c.dehomogenize();
        p.dehomogenize();
        Complex dx = new Complex(p.real1 - c.real1, p.imag1 - c.imag1);
        Complex dy = new Complex(p.real2 - c.real2, p.imag2 - c.imag2);
        Complex w = new Complex(dy).multiply(0.0, 1.0).add(dx);
        Complex size = new Complex(dx).multiply(dx).add(new Complex(dy).multiply(dy)).sqrt();
        return new Complex().setLog(w.divide(size)).multiply(0.0, -1.0);
    }

    public Vec pointAt(Complex angle, Vec out) {
        EuclideanBasis basis = getTransform();
        if (basis == null) {
            return super.pointAt(angle, out);
        }
        Vec c = center();
        basis.inverseTransform(c);
        c.dehomogenize();
        Vec p = new Vec();
        // the radius measured in the basis: the distance of the point on the circle
        Vec onCircle = new Vec(output(0));
        basis.inverseTransform(onCircle);
        Complex r = Projective.squaredDistance(c, onCircle).sqrt();
        Complex cos = new Complex().cos(angle).multiply(r);
        Complex sin = new Complex().sin(angle).multiply(r);
        p.setComponents(c.real1 + cos.real, c.imag1 + cos.imag, c.real2 + sin.real, c.imag2 + sin.imag, 1.0, 0.0);
        basis.transform(p);
        return out.assign(p);
    }
}
