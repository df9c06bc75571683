package app.ui;

import de.telnetec.algorithms.ConstructionAlgorithm;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * An algorithm that measures between two lines and so needs each line as a ray, a direction with
 * a sign. The signs are traced: each new direction takes the sign that keeps it nearest to the one
 * before, so the measure does not jump by half a turn while the lines move.
 */
public abstract class TracingAlgorithmBase extends ConstructionAlgorithm {

    /** The directions of the two arms, points at infinity of unit length. */
    public Vec firstDirection = new Vec();
    public Vec secondDirection = new Vec();

    /**
     * Sets direction to the point at infinity of the line, with the sign nearest to its value
     * so far (any sign the first time).
     */
    protected static void traceDirection(Vec line, Vec direction) {
        Vec d = new Vec().cross(line, new Vec(0.0, 0.0, 1.0));
        double n = d.lengthSquared();
        if (n == 0.0) {
            return;
        }
        d.scale(1.0 / Math.sqrt(n));
        double agreement = d.real1 * direction.real1 + d.imag1 * direction.imag1 + d.real2 * direction.real2
                + d.imag2 * direction.imag2 + d.real3 * direction.real3 + d.imag3 * direction.imag3;
        if (agreement < 0.0) {
            d.flipSign();
        }
        direction.assign(d);
    }

    /**
     * Sets direction to the direction from one point towards another: the sign is given by the
     * points, not traced.
     */
    protected static void rayDirection(Vec from, Vec towards, Vec direction) {
        Vec a = new Vec(from).dehomogenize(), b = new Vec(towards).dehomogenize();
        if (towards.isInfinite()) {
            direction.assign(towards);
        } else if (from.isInfinite()) {
            direction.assign(from).flipSign();
        } else {
            direction.assign(b).subtract(a);
        }
        direction.real3 = 0.0;
        direction.imag3 = 0.0;
        double n = direction.lengthSquared();
        if (n > 0.0) {
            direction.scale(1.0 / Math.sqrt(n));
        }
    }

    /**
     * The angle from the direction d1 to the direction d2, counterclockwise as the script sees
     * the plane (its y axis points the other way than the internal one) when positive is set,
     * clockwise otherwise; between 0 and 2 pi for real directions. With c and s the cosine and
     * sine parts, it is -i log((c + i s) / sqrt(c^2 + s^2)), which also holds for complex ones.
     */
    public static Complex orientedAngle(Vec d1, Vec d2, boolean positive, Complex result) {
        Complex x1 = new Complex(d1.real1, d1.imag1), y1 = new Complex(-d1.real2, -d1.imag2);
        Complex x2 = new Complex(d2.real1, d2.imag1), y2 = new Complex(-d2.real2, -d2.imag2);
        Complex cos = new Complex(x1).multiply(x2).add(new Complex(y1).multiply(y2));
        Complex sin = new Complex(x1).multiply(y2).subtract(new Complex(y1).multiply(x2));
        if (!positive) {
            sin.flipSign();
        }
        Complex size = new Complex(cos).multiply(cos).add(new Complex(sin).multiply(sin)).sqrt();
        Complex w = new Complex(sin).multiply(0.0, 1.0).add(cos).divide(size);
        result.setLog(w).multiply(0.0, -1.0);
        if (result.real < 0.0) {
            result.real += 2.0 * Math.PI;
        }
        return result;
    }
}
