package de.telnetec.algorithms;

import app.ui.GeometryModel;
import app.ui.Matrix;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The projective constructions the algorithms share. Points and lines are homogeneous complex
 * 3-vectors, conics symmetric complex 3x3 matrices; a point p lies on the line l when p.l = 0 and
 * on the conic C when p^T C p = 0. Results are written into the last argument.
 */
final class Projective {

    /** The two circle points (1, i, 0) and (1, -i, 0) every Euclidean circle passes through. */
    static final Vec CIRCLE_POINT_I = new Vec(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
    static final Vec CIRCLE_POINT_J = new Vec(1.0, 0.0, 0.0, -1.0, 0.0, 0.0);

    /** The line at infinity. */
    static final Vec LINE_AT_INFINITY = new Vec(0.0, 0.0, 1.0);

    private Projective() {
    }

    /**
     * How far apart two points (or two lines) are, independent of the scale of either vector:
     * the squared sine of the angle between them in complex 3-space, 0 for the same point and 1
     * at most.
     */
    static double separation(Vec a, Vec b) {
        double na = a.lengthSquared(), nb = b.lengthSquared();
        if (na == 0.0 || nb == 0.0) {
            return na == nb ? 0.0 : 1.0;
        }
        return new Vec().cross(a, b).lengthSquared() / (na * nb);
    }

    /** Scales v to unit length; the zero vector stays as it is. */
    static Vec unit(Vec v) {
        double n = v.lengthSquared();
        if (n > 0.0 && !Double.isInfinite(n)) {
            v.scale(1.0 / Math.sqrt(n));
        }
        return v;
    }

    /**
     * Brings a conic matrix to unit norm with its largest entry real and positive, so that the
     * matrix of a real conic becomes real even when it was found with complex helpers.
     */
    static Matrix normalizeConic(Matrix m) {
        double[] re = entriesRe(m), im = entriesIm(m);
        int best = 0;
        for (int k = 1; k < 9; k++) {
            if (re[k] * re[k] + im[k] * im[k] > re[best] * re[best] + im[best] * im[best]) {
                best = k;
            }
        }
        double size = Math.hypot(re[best], im[best]);
        if (size == 0.0 || Double.isNaN(size) || Double.isInfinite(size)) {
            return m;
        }
        m.multiply(new Complex(re[best] / size, -im[best] / size));
        m.normalize();
        // rounding leaves tiny imaginary parts on a real conic
        cleanImaginary(m);
        m.update();
        return m;
    }

    private static void cleanImaginary(Matrix m) {
        double max = Math.max(Math.max(Math.abs(m.m00r), Math.abs(m.m11r)), Math.abs(m.m22r));
        max = Math.max(max, Math.max(Math.max(Math.abs(m.m01r), Math.abs(m.m02r)), Math.abs(m.m12r)));
        double limit = 1e-12 * Math.max(max, 1e-300);
        if (Math.abs(m.m00i) < limit) m.m00i = 0.0;
        if (Math.abs(m.m01i) < limit) m.m01i = 0.0;
        if (Math.abs(m.m02i) < limit) m.m02i = 0.0;
        if (Math.abs(m.m10i) < limit) m.m10i = 0.0;
        if (Math.abs(m.m11i) < limit) m.m11i = 0.0;
        if (Math.abs(m.m12i) < limit) m.m12i = 0.0;
        if (Math.abs(m.m20i) < limit) m.m20i = 0.0;
        if (Math.abs(m.m21i) < limit) m.m21i = 0.0;
        if (Math.abs(m.m22i) < limit) m.m22i = 0.0;
    }

    static double[] entriesRe(Matrix m) {
        return new double[] {m.m00r, m.m01r, m.m02r, m.m10r, m.m11r, m.m12r, m.m20r, m.m21r, m.m22r};
    }

    static double[] entriesIm(Matrix m) {
        return new double[] {m.m00i, m.m01i, m.m02i, m.m10i, m.m11i, m.m12i, m.m20i, m.m21i, m.m22i};
    }

    /** out = a*A + b*B; out may be A or B. */
    static Matrix combine(Complex a, Matrix A, Complex b, Matrix B, Matrix out) {
        Matrix first = new Matrix().assign(A).multiply(a);
        Matrix second = new Matrix().assign(B).multiply(b);
        return out.assign(first.add(second));
    }

    /** v^T m v. */
    static Complex quadraticForm(Matrix m, Vec v) {
        return new Complex().setQuadraticForm(m, v);
    }

    /**
     * The conic through the five points a, b, c, d and e: of the pencil of conics through the
     * first four, spanned by the line pairs ab,cd and ac,bd, the member that also passes through e.
     */
    static Matrix conicThroughFive(Vec a, Vec b, Vec c, Vec d, Vec e, Matrix out) {
        Matrix first = new Matrix().set(new Vec().cross(a, b), new Vec().cross(c, d));
        Matrix second = new Matrix().set(new Vec().cross(a, c), new Vec().cross(b, d));
        Complex onFirst = quadraticForm(first, e);
        Complex onSecond = quadraticForm(second, e);
        combine(onSecond, first, onFirst.flipSign(), second, out);
        return normalizeConic(out);
    }

    /**
     * The conic touching the five lines: the dual conic through the five lines taken as points,
     * turned back into a point conic.
     */
    static Matrix conicTangentToFive(Vec a, Vec b, Vec c, Vec d, Vec e, Matrix out) {
        Matrix dual = new Matrix();
        conicThroughFive(a, b, c, d, e, dual);
        return dualConic(dual, out);
    }

    /**
     * The two conics through four points that touch a line. The conics through the points are
     * D1 + t D2 for the line pairs D1 = ab,cd and D2 = ac,bd; on the line, spanned by u and v, the
     * member touches where its binary form has a double root: (b1 + t b2)^2 = (a1 + t a2)(c1 + t c2)
     * with a = u^T D u, b = u^T D v, c = v^T D v.
     */
    static void conicsThroughFourTouching(Vec p1, Vec p2, Vec p3, Vec p4, Vec line, Matrix first,
            Matrix second) {
        Matrix d1 = new Matrix().set(new Vec().cross(p1, p2), new Vec().cross(p3, p4));
        Matrix d2 = new Matrix().set(new Vec().cross(p1, p3), new Vec().cross(p2, p4));
        Vec[] uv = twoPointsOn(line);
        Vec u = uv[0], v = uv[1];
        Complex a1 = quadraticForm(d1, u), c1 = quadraticForm(d1, v), b1 = d1.bilinearForm(u, v, new Complex());
        Complex a2 = quadraticForm(d2, u), c2 = quadraticForm(d2, v), b2 = d2.bilinearForm(u, v, new Complex());
        Complex qa = new Complex(b2).multiply(b2).subtract(new Complex(a2).multiply(c2));
        Complex qb = new Complex(b1).multiply(b2).multiply(2.0).subtract(new Complex(a1).multiply(c2))
                .subtract(new Complex(a2).multiply(c1));
        Complex qc = new Complex(b1).multiply(b1).subtract(new Complex(a1).multiply(c1));
        Complex[] t = quadraticRoots(qa, qb, qc);
        pencilMember(d1, d2, t[0], first);
        pencilMember(d1, d2, t[1], second);
    }

    /**
     * The roots of a t^2 + b t + c. A root at infinity (a = 0) is returned as null.
     */
    static Complex[] quadraticRoots(Complex a, Complex b, Complex c) {
        double scale = Math.max(a.abs(), Math.max(b.abs(), c.abs()));
        if (a.abs() <= 1e-14 * scale) {
            Complex single = b.isZero() ? null : new Complex(c).divide(b).flipSign();
            return new Complex[] {single, null};
        }
        Complex root = new Complex(b).multiply(b).subtract(new Complex(a).multiply(c).multiply(4.0)).sqrt();
        // the sign that avoids cancellation, then Vieta for the other root
        Complex q = new Complex(b);
        if (b.real * root.real + b.imag * root.imag >= 0) {
            q.add(root);
        } else {
            q.subtract(root);
        }
        q.multiply(-0.5);
        Complex r1 = new Complex(q).divide(a);
        Complex r2 = q.isZero() ? new Complex(r1) : new Complex(c).divide(q);
        return new Complex[] {r1, r2};
    }

    /** D1 + t D2, or D2 itself for t = null (the member at infinity). */
    static Matrix pencilMember(Matrix d1, Matrix d2, Complex t, Matrix out) {
        if (t == null) {
            out.assign(d2);
        } else {
            combine(Complex.ONE, d1, t, d2, out);
        }
        return normalizeConic(out);
    }

    /** Two distinct points of a line: its meets with the two coordinate lines it is farthest from passing through. */
    static Vec[] twoPointsOn(Vec line) {
        Vec[] p = {new Vec().cross(line, new Vec(1, 0, 0)), new Vec().cross(line, new Vec(0, 1, 0)),
                new Vec().cross(line, new Vec(0, 0, 1))};
        int drop = 0;
        for (int k = 1; k < 3; k++) {
            if (p[k].lengthSquared() < p[drop].lengthSquared()) {
                drop = k;
            }
        }
        return new Vec[] {p[drop == 0 ? 1 : 0], p[drop == 2 ? 1 : 2]};
    }

    /**
     * How different two conic matrices are, independent of their scale: 1 - |<A,B>|^2 /
     * (|A|^2 |B|^2), 0 for the same conic.
     */
    static double separation(Matrix a, Matrix b) {
        double[] ar = entriesRe(a), ai = entriesIm(a), br = entriesRe(b), bi = entriesIm(b);
        double re = 0, im = 0, na = 0, nb = 0;
        for (int k = 0; k < 9; k++) {
            // conj(a) * b
            re += ar[k] * br[k] + ai[k] * bi[k];
            im += ar[k] * bi[k] - ai[k] * br[k];
            na += ar[k] * ar[k] + ai[k] * ai[k];
            nb += br[k] * br[k] + bi[k] * bi[k];
        }
        if (na == 0 || nb == 0) {
            return na == nb ? 0.0 : 1.0;
        }
        return 1.0 - (re * re + im * im) / (na * nb);
    }

    /**
     * Swaps two fresh conic solutions when that keeps each nearer to the one it replaces.
     */
    static void keepOrder(Matrix first, Matrix second, Matrix previousFirst, Matrix previousSecond) {
        double stay = separation(first, previousFirst) + separation(second, previousSecond);
        double swap = separation(first, previousSecond) + separation(second, previousFirst);
        if (swap < stay) {
            Matrix t = new Matrix().assign(first);
            first.assign(second);
            second.assign(t);
        }
    }

    /**
     * The dual of a conic: the matrix of its tangent lines (or, read the other way, the point
     * conic of a line conic). For a regular conic this is the adjugate, a multiple of the inverse.
     */
    static Matrix dualConic(Matrix m, Matrix out) {
        out.assign(m);
        out.invert();
        out.symmetrize();
        return normalizeConic(out);
    }

    /**
     * The Euclidean circle through three points: the conic through them and the two circle
     * points.
     */
    static Matrix circleThroughThree(Vec a, Vec b, Vec c, Matrix out) {
        return conicThroughFive(a, b, c, CIRCLE_POINT_I, CIRCLE_POINT_J, out);
    }

    /**
     * The Euclidean circle about the centre with the given squared radius:
     * (x - cx z)^2 + (y - cy z)^2 - r^2 z^2 = 0. The centre must be finite.
     */
    static Matrix circleBySquaredRadius(Vec center, Complex squaredRadius, Matrix out) {
        Vec c = new Vec(center).dehomogenize();
        Complex x = new Complex(c.real1, c.imag1), y = new Complex(c.real2, c.imag2);
        Complex f = new Complex(x).multiply(x).add(new Complex(y).multiply(y)).subtract(squaredRadius);
        out.set(1.0, 0.0, 0.0, 0.0, -x.real, -x.imag,
                0.0, 0.0, 1.0, 0.0, -y.real, -y.imag,
                -x.real, -x.imag, -y.real, -y.imag, f.real, f.imag);
        out.update();
        return out;
    }

    /** The squared Euclidean distance of two finite points. */
    static Complex squaredDistance(Vec p, Vec q) {
        Complex px = new Complex(p.real1, p.imag1).divide(p.real3, p.imag3);
        Complex py = new Complex(p.real2, p.imag2).divide(p.real3, p.imag3);
        Complex qx = new Complex(q.real1, q.imag1).divide(q.real3, q.imag3);
        Complex qy = new Complex(q.real2, q.imag2).divide(q.real3, q.imag3);
        Complex dx = px.subtract(qx), dy = py.subtract(qy);
        return new Complex(dx).multiply(dx).add(new Complex(dy).multiply(dy));
    }

    /**
     * The circle about center through the point on it, in the given geometry: Euclidean circles
     * keep their squared radius; in a Cayley-Klein geometry with absolute A the circle is
     * B(p,p) (Ac)(Ac)^T - B(p,c)^2 A, the points as far from c as p.
     */
    static Matrix circleThrough(GeometryModel geometry, Vec center, Vec point, Matrix out) {
        double[] w = pointWeights(geometry);
        if (w == null) {
            return circleBySquaredRadius(center, squaredDistance(center, point), out);
        }
        Vec ac = weighted(center, w);
        Complex pp = new Complex().setDot(weighted(point, w), point);
        Complex pc = new Complex().setDot(ac, point);
        Matrix tangentPart = new Matrix().set(ac, ac);
        Matrix absolute = absolute(w);
        combine(pp, tangentPart, pc.multiply(pc).flipSign(), absolute, out);
        return normalizeConic(out);
    }

    /**
     * The circle about center whose radius is the distance from a to b, in the given geometry.
     * In a Cayley-Klein geometry, with k = B(a,b)^2 / (B(a,a) B(b,b)) the squared cosine of that
     * distance, it is (Ac)(Ac)^T - k B(c,c) A.
     */
    static Matrix circleWithRadiusOf(GeometryModel geometry, Vec center, Vec a, Vec b, Matrix out) {
        double[] w = pointWeights(geometry);
        if (w == null) {
            return circleBySquaredRadius(center, squaredDistance(a, b), out);
        }
        Complex ab = new Complex().setDot(weighted(a, w), b);
        Complex aa = new Complex().setDot(weighted(a, w), a);
        Complex bb = new Complex().setDot(weighted(b, w), b);
        Complex k = new Complex(ab).multiply(ab).divide(aa.multiply(bb));
        return circleWithSquaredCosine(w, center, k, out);
    }

    /**
     * The circle about center with the given radius, in the given geometry: in the hyperbolic
     * plane the squared cosine of the distance is cosh(r)^2, in the elliptic one cos(r)^2.
     */
    static Matrix circleWithRadius(GeometryModel geometry, Vec center, Complex radius, Matrix out) {
        double[] w = pointWeights(geometry);
        if (w == null) {
            return circleBySquaredRadius(center, new Complex(radius).multiply(radius), out);
        }
        Complex c = new Complex();
        if (geometry instanceof Hyperbolic) {
            // cosh(r) = cos(i r)
            c.cos(new Complex(radius).multiply(0.0, 1.0));
        } else {
            c.cos(radius);
        }
        return circleWithSquaredCosine(w, center, c.multiply(c), out);
    }

    /**
     * The Cayley-Klein circle about center whose points x have B(x,c)^2 = k B(x,x) B(c,c).
     */
    static Matrix circleWithSquaredCosine(double[] w, Vec center, Complex k, Matrix out) {
        Vec ac = weighted(center, w);
        Complex cc = new Complex().setDot(ac, center);
        Matrix tangentPart = new Matrix().set(ac, ac);
        combine(Complex.ONE, tangentPart, cc.multiply(k).flipSign(), absolute(w), out);
        return normalizeConic(out);
    }

    /**
     * The centre of a circle: the pole of the line at infinity for a Euclidean one, the centre
     * measured in the geometry otherwise.
     */
    static Vec center(GeometryModel geometry, Matrix conic, Vec out) {
        if (pointWeights(geometry) == null) {
            out.assignFromConic(conic);
        } else {
            geometry.conicCoordinates(conic, out);
        }
        return unit(out);
    }

    /**
     * The weights of the absolute of a Cayley-Klein geometry, or null for the Euclidean one.
     */
    static double[] pointWeights(GeometryModel geometry) {
        if (geometry instanceof Hyperbolic) {
            return new double[] {1.0, 1.0, -1.0};
        }
        if (geometry instanceof Elliptic) {
            return new double[] {1.0, 1.0, 1.0};
        }
        return null;
    }

    /**
     * The weights of the form that measures lines: Euclidean lines by x^2 + y^2.
     */
    static double[] lineWeights(GeometryModel geometry) {
        double[] w = pointWeights(geometry);
        return w == null ? new double[] {1.0, 1.0, 0.0} : w;
    }

    /**
     * The line through the point p that makes the angle alpha with the line l. With n the
     * perpendicular to l through p and both lines scaled to unit size in the form that measures
     * lines, cos(alpha) l + sin(alpha) n passes through their meet at that angle; in the
     * Euclidean plane it is then moved parallel to pass through p.
     */
    static Vec lineAtAngle(GeometryModel geometry, Vec l, Vec p, Complex alpha, Vec out) {
        if (geometry == null) {
            geometry = GeometryModel.EUCLIDEAN;
        }
        double[] w = lineWeights(geometry);
        Vec n = new Vec();
        geometry.computeDirection(l, p, n);
        Vec lu = new Vec(l).scale(new Complex().setDot(weighted(l, w), l).sqrt().invert());
        Vec nu = new Vec(n).scale(new Complex().setDot(weighted(n, w), n).sqrt().invert());
        Vec part = nu.scale(new Complex().sin(alpha));
        out.assign(lu).scale(new Complex().cos(alpha)).add(part);
        if (pointWeights(geometry) == null) {
            Vec d = direction(out, new Vec());
            out.cross(p, d);
        }
        return unit(out);
    }

    /**
     * The reflection of the point x in the line l: x - 2 (l.x) / (l.P) P for the pole P of l
     * (the normal direction (a, b, 0) in the plane).
     */
    static Vec reflect(GeometryModel geometry, Vec l, Vec x, Vec out) {
        Vec pole = weighted(l, lineWeights(geometry));
        Complex lx = new Complex().setDot(l, x);
        Complex lp = new Complex().setDot(l, pole);
        Vec part = new Vec(pole).scale(lx.divide(lp).multiply(-2.0));
        return out.assign(x).add(part);
    }

    static Vec weighted(Vec v, double[] w) {
        return new Vec(v.real1 * w[0], v.imag1 * w[0], v.real2 * w[1], v.imag2 * w[1], v.real3 * w[2],
                v.imag3 * w[2]);
    }

    static Matrix absolute(double[] w) {
        Matrix a = new Matrix();
        a.set(w[0], 0.0, 0.0, 0.0, 0.0, 0.0,
              0.0, 0.0, w[1], 0.0, 0.0, 0.0,
              0.0, 0.0, 0.0, 0.0, w[2], 0.0);
        return a.update();
    }

    /**
     * The point where the line through p (a point of the conic) meets the conic a second time:
     * with d another point of the line, (d^T C d) p - 2 (p^T C d) d. For a tangent this is p
     * again.
     */
    static Vec otherPoint(Matrix conic, Vec line, Vec p, Vec out) {
        Vec d = secondPointOn(line, p);
        Complex dd = quadraticForm(conic, d);
        Complex pd = conic.bilinearForm(p, d, new Complex()).multiply(2.0);
        Vec part = new Vec(d).scale(pd.flipSign());
        out.assign(p).scale(dd).add(part);
        return unit(out);
    }

    /**
     * A point of the line other than p: the meet with the coordinate line farthest from passing
     * through p.
     */
    static Vec secondPointOn(Vec line, Vec p) {
        Vec best = null;
        double bestSeparation = -1.0;
        Vec[] axes = {new Vec(1, 0, 0), new Vec(0, 1, 0), new Vec(0, 0, 1)};
        for (int i = 0; i < axes.length; i++) {
            Vec q = new Vec().cross(line, axes[i]);
            double s = separation(q, p);
            if (q.lengthSquared() > 0.0 && s > bestSeparation) {
                best = q;
                bestSeparation = s;
            }
        }
        return best == null ? new Vec(p) : best;
    }

    /**
     * The midpoint of a and b. Euclidean: a z_b + b z_a. In a Cayley-Klein geometry the midpoint
     * of the segment is a sqrt(B(b,b)) + b sqrt(B(a,a)) with the signs taken so that the cosine
     * of the distance, B(a,b) / (sqrt(B(a,a)) sqrt(B(b,b))), is positive.
     */
    static Vec midpoint(GeometryModel geometry, Vec a, Vec b, Vec out) {
        double[] w = pointWeights(geometry);
        if (w == null) {
            Vec first = new Vec(a).scale(new Complex(b.real3, b.imag3));
            Vec second = new Vec(b).scale(new Complex(a.real3, a.imag3));
            return unit(out.assign(first).add(second));
        }
        Vec na = new Vec(a), nb = new Vec(b);
        Complex ab = new Complex().setDot(weighted(na, w), nb);
        Complex aa = new Complex().setDot(weighted(na, w), na).sqrt();
        Complex bb = new Complex().setDot(weighted(nb, w), nb).sqrt();
        if (ab.divide(new Complex(aa).multiply(bb)).real < 0) {
            nb.flipSign();
        }
        Vec first = new Vec(na).scale(bb);
        Vec second = new Vec(nb).scale(aa);
        // inside the hyperbolic absolute both roots are imaginary: the common factor i goes
        return out.assign(first).add(second).canonicalize();
    }

    /**
     * The point at infinity of a line: its direction.
     */
    static Vec direction(Vec line, Vec out) {
        return out.cross(line, LINE_AT_INFINITY);
    }

    /**
     * The line through p perpendicular to the line l. In the Euclidean plane that is the join of p
     * with the direction (a, b, 0) normal to l = (a, b, c); other geometries join p with the
     * pole of l.
     */
    static Vec perpendicular(GeometryModel geometry, Vec line, Vec p, Vec out) {
        if (geometry == null) {
            geometry = GeometryModel.EUCLIDEAN;
        }
        geometry.computeDirection(line, p, out);
        return unit(out);
    }

    /**
     * Reorders fresh solutions so that each stays as close as possible to the solution it
     * replaces; the solutions are swapped in place. Used for the several solutions of an
     * intersection, which would otherwise jump between the outputs while the inputs move.
     */
    static void keepOrder(Vec[] fresh, Vec[] previous) {
        int n = fresh.length;
        for (int i = 0; i < n; i++) {
            if (previous[i] == null || previous[i].isDegenerate()) {
                return;
            }
        }
        int[] best = null;
        double bestCost = Double.POSITIVE_INFINITY;
        for (int[] order : permutations(n)) {
            double cost = 0.0;
            for (int i = 0; i < n; i++) {
                cost += separation(fresh[order[i]], previous[i]);
            }
            if (cost < bestCost - 1e-15) {
                bestCost = cost;
                best = order;
            }
        }
        if (best == null) {
            return;
        }
        Vec[] copies = new Vec[n];
        for (int i = 0; i < n; i++) {
            copies[i] = new Vec(fresh[best[i]]);
        }
        for (int i = 0; i < n; i++) {
            fresh[i].assign(copies[i]);
        }
    }

    private static java.util.List<int[]> permutations(int n) {
        java.util.List<int[]> all = new java.util.ArrayList<int[]>();
        permute(new int[n], new boolean[n], 0, all);
        return all;
    }

    private static void permute(int[] current, boolean[] used, int k, java.util.List<int[]> all) {
        if (k == current.length) {
            all.add(current.clone());
            return;
        }
        for (int i = 0; i < current.length; i++) {
            if (!used[i]) {
                used[i] = true;
                current[k] = i;
                permute(current, used, k + 1, all);
                used[i] = false;
            }
        }
    }
}
