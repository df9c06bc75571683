package app.ui;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * The geometry a construction lives in. It decides how distances and angles are measured, by a
 * fixed conic, the absolute: points p, q are measured with the bilinear form
 * sum w_i p_i q_i and lines with the dual form with weights v_i. A construction file names the
 * geometry in a line Geometry := Name; before the elements built in it.
 */
public abstract class GeometryModel {

    public static final GeometryModel EUCLIDEAN = new Euclidean();
    public static final GeometryModel HYPERBOLIC = new Hyperbolic();
    public static final GeometryModel ELLIPTIC = new Elliptic();

    /** Weights of the absolute for points; Euclidean geometry has none. */
    protected double[] pointWeights;

    /** Weights of the absolute for lines. */
    protected double[] lineWeights;

    protected GeometryModel(double[] pointWeights, double[] lineWeights) {
        this.pointWeights = pointWeights;
        this.lineWeights = lineWeights;
    }

    /**
     * The name files use; the class name without its package.
     */
    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public void printGeometryName(PrintWriter out) {
        out.println("Geometry := " + getName() + ";");
    }

    /**
     * The element that spans a basis geometry; plain geometries have none.
     */
    public BasisPG getCurrentTool() {
        return null;
    }

    /**
     * True for a basis whose y axis runs the other way than the view's.
     */
    public boolean isFlipped() {
        return false;
    }

    // ---- measuring

    /**
     * The distance of two points: with a point form, the Cayley-Klein distance.
     */
    public void distance(Vec p, Vec q, Complex result) {
        Complex c = cosineOf(p, q, pointWeights);
        if (pointWeights[2] < 0) {
            // hyperbolic: acosh(c) = log(c + sqrt(c^2 - 1))
            Complex root = new Complex(c).multiply(c).subtract(1.0, 0.0).sqrt();
            result.setLog(new Complex(c).add(root));
        } else {
            // elliptic: acos(c) = -i log(c + i sqrt(1 - c^2))
            Complex root = new Complex(1.0, 0.0).subtract(new Complex(c).multiply(c)).sqrt().multiply(0.0, 1.0);
            result.setLog(new Complex(c).add(root)).multiply(0.0, -1.0);
        }
    }

    /**
     * The same as distance, as the regular polygon tool and the segment ticks call it.
     */
    public void computeCoefficient(Vec p, Vec q, Complex result) {
        distance(p, q, result);
    }

    /**
     * The angle between two lines, measured with the dual form of the absolute.
     */
    public void angle(Vec l, Vec m, Complex result) {
        Complex c = cosineOf(l, m, lineWeights);
        Complex root = new Complex(1.0, 0.0).subtract(new Complex(c).multiply(c)).sqrt().multiply(0.0, 1.0);
        result.setLog(new Complex(c).add(root)).multiply(0.0, -1.0);
    }

    /**
     * The line through point p perpendicular to line l: p joined with the pole of l.
     */
    public void computeDirection(Vec l, Vec p, Vec result) {
        Vec pole = new Vec(l.real1 * lineWeights[0], l.imag1 * lineWeights[0], l.real2 * lineWeights[1],
                l.imag2 * lineWeights[1], l.real3 * lineWeights[2], l.imag3 * lineWeights[2]);
        result.cross(p, pole);
    }

    /**
     * The foot of the perpendicular from point p onto line l: l met with the perpendicular.
     */
    public void project(Vec l, Vec p, Vec result) {
        Vec perpendicular = new Vec();
        computeDirection(l, p, perpendicular);
        result.cross(l, perpendicular);
    }

    /**
     * The centre of a circle given by its matrix, measured in this geometry.
     */
    public void conicCoordinates(Matrix conic, Vec into) {
        // A circle is A + mu l l^T for the absolute A; its centre is the pole of l, a column of
        // C^-1 A - s I for the double eigenvalue s of C^-1 A.
        Matrix n = new Matrix().assign(conic).invert();
        Matrix a = new Matrix();
        a.set(0, 0, pointWeights[0]);
        a.set(1, 1, pointWeights[1]);
        a.set(2, 2, pointWeights[2]);
        n.multiply(a);
        double trace = n.get(0, 0) + n.get(1, 1) + n.get(2, 2);
        double minors = n.get(0, 0) * n.get(1, 1) - n.get(0, 1) * n.get(1, 0)
                + n.get(0, 0) * n.get(2, 2) - n.get(0, 2) * n.get(2, 0)
                + n.get(1, 1) * n.get(2, 2) - n.get(1, 2) * n.get(2, 1);
        double det = n.determinant();
        double root = Math.sqrt(Math.max(0.0, trace * trace - 3 * minors));
        double s1 = (trace + root) / 3, s2 = (trace - root) / 3;
        double s = Math.abs(s1 * s1 * (trace - 2 * s1) - det) <= Math.abs(s2 * s2 * (trace - 2 * s2) - det) ? s1 : s2;
        int best = 0;
        double bestNorm = -1;
        for (int c = 0; c < 3; c++) {
            double x = n.get(0, c) - (c == 0 ? s : 0), y = n.get(1, c) - (c == 1 ? s : 0), z = n.get(2, c) - (c == 2 ? s : 0);
            double norm = x * x + y * y + z * z;
            if (norm > bestNorm) {
                bestNorm = norm;
                best = c;
            }
        }
        into.set(n.get(0, best) - (best == 0 ? s : 0), n.get(1, best) - (best == 1 ? s : 0),
                n.get(2, best) - (best == 2 ? s : 0));
        into.normalize();
    }

    /**
     * The centre of a conic by Euclidean rules: the pole of the line at infinity.
     */
    public void conicCenter(Matrix conic, Vec result) {
        conic.adjugateColumn(2, result);
    }

    /**
     * The squared radius of a Euclidean circle a(x^2 + y^2) + 2dx + 2ey + f = 0, which is
     * (d^2 + e^2) / a^2 - f / a.
     */
    public void squaredRadius(Matrix conic, Complex result) {
        Complex a = new Complex(conic.m00r, conic.m00i);
        Complex d = new Complex(conic.m02r, conic.m02i);
        Complex e = new Complex(conic.m12r, conic.m12i);
        Complex f = new Complex(conic.m22r, conic.m22i);
        Complex sum = new Complex(d).multiply(d).add(new Complex(e).multiply(e));
        Complex a2 = new Complex(a).multiply(a);
        result.assign(sum.divide(a2).subtract(f.divide(a)));
    }

    /**
     * The matrix of the Euclidean circle with the given centre and squared radius.
     */
    public void transformComplexPoint(Vec center, Complex squaredRadius, Matrix circle) {
        Vec c = new Vec(center).dehomogenize();
        Complex x = new Complex(c.real1, c.imag1), y = new Complex(c.real2, c.imag2);
        Complex f = new Complex(x).multiply(x).add(new Complex(y).multiply(y)).subtract(squaredRadius);
        circle.set(1.0, 0.0, 0.0, 0.0, -x.real, -x.imag,
                0.0, 0.0, 1.0, 0.0, -y.real, -y.imag,
                -x.real, -x.imag, -y.real, -y.imag, f.real, f.imag);
    }

    /**
     * The centre of the circle through three points, by Euclidean rules.
     */
    public void crossRatio(Vec p, Vec q, Vec r, Vec result) {
        Vec a = new Vec(p).dehomogenize(), b = new Vec(q).dehomogenize(), c = new Vec(r).dehomogenize();
        double ax = a.real1, ay = a.real2, bx = b.real1, by = b.real2, cx = c.real1, cy = c.real2;
        double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
        double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
        result.set(a2 * (by - cy) + b2 * (cy - ay) + c2 * (ay - by),
                a2 * (cx - bx) + b2 * (ax - cx) + c2 * (bx - ax), d);
    }

    /**
     * B(u, v) / sqrt(B(u, u) B(v, v)) for the form with the given weights.
     */
    protected static Complex cosineOf(Vec u, Vec v, double[] w) {
        Complex uv = form(u, v, w);
        Complex uu = form(u, u, w), vv = form(v, v, w);
        return uv.divide(uu.multiply(vv).sqrt());
    }

    private static Complex form(Vec u, Vec v, double[] w) {
        Vec wu = new Vec(u.real1 * w[0], u.imag1 * w[0], u.real2 * w[1], u.imag2 * w[1], u.real3 * w[2], u.imag3 * w[2]);
        return new Complex().setDot(wu, v);
    }

    public String toString() {
        return getName();
    }
}
