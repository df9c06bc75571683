package de.telnetec.algorithms;

import app.ui.Matrix;
import app.ui.ToolHandler;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A point that moves on a circle (or another conic): a place is taken along the line through the
 * centre to the conic. The line meets the conic twice; the point the user moves is the meet
 * nearer to the place (the first output), the second output is the other one. When the conic
 * moves the point keeps its direction from the centre.
 */
public class PointOnCircle extends DraggableAlgorithm implements ToolHandler {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint(), new PGPoint()};
    }

    protected int requiredInputs() {
        return 1;
    }

    /** The centre of the circle. */
    protected Vec center() {
        return Projective.center(geometry, matrixOf(0), new Vec());
    }

    /** The meets of the line through the centre and near with the conic, the nearer one first. */
    protected void project(Vec near, Vec first, Vec second) {
        Matrix conic = matrixOf(0);
        new Vec(near).footPoints(conic, center(), first, second);
        if (Projective.separation(second, near) < Projective.separation(first, near)) {
            Vec t = new Vec(first);
            first.assign(second);
            second.assign(t);
        }
        Projective.unit(first);
        Projective.unit(second);
    }

    protected void toState(Vec place, Vec out) {
        project(place, out, new Vec());
    }

    protected void place(Vec s) {
        Vec first = new Vec(), second = new Vec();
        project(s, first, second);
        output(0).assign(first);
        output(1).assign(second);
    }

    protected void follow() {
        place(new Vec(state()));
    }

    /**
     * The angle of a point on the circle as seen from the centre, counted from the x axis the way
     * the script measures (its y axis points the other way than the internal one):
     * -i log(w / sqrt(w^2)) for w = dx + i dy, which also holds for complex points.
     */
    public Complex getAngle(Vec point) {
        Vec c = center().dehomogenize();
        Vec p = new Vec(point).dehomogenize();
        Complex dx = new Complex(p.real1 - c.real1, p.imag1 - c.imag1);
        Complex dy = new Complex(c.real2 - p.real2, c.imag2 - p.imag2);
        Complex w = new Complex(dy).multiply(0.0, 1.0).add(dx);
        Complex size = new Complex(dx).multiply(dx).add(new Complex(dy).multiply(dy)).sqrt();
        return new Complex().setLog(w.divide(size)).multiply(0.0, -1.0);
    }

    /** The point of the circle at the given angle, measured as getAngle does. */
    public Vec pointAt(Complex angle, Vec out) {
        Vec c = center().dehomogenize();
        Complex r = new Complex();
        geometryOrDefault().squaredRadius(matrixOf(0), r);
        r.sqrt();
        Complex cos = new Complex().cos(angle).multiply(r);
        Complex sin = new Complex().sin(angle).multiply(r);
        out.setComponents(c.real1 + cos.real, c.imag1 + cos.imag, c.real2 - sin.real, c.imag2 - sin.imag, 1.0, 0.0);
        return out;
    }
}
