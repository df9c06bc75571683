package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The parabola with a focus and a directrix: the points as far from the focus as from the line,
 * (a^2 + b^2) |x - f|^2 = (a x + b y + c)^2 for the line (a, b, c). Inputs: the focus, then the
 * line.
 */
public class ConicParabolaPL extends ConstructionAlgorithm implements Definable {

    /** The direction of the axis: the point at infinity perpendicular to the directrix. */
    private final Vec axis = new Vec();

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        PGConic parabola = (PGConic) outputs[0];
        markConic(parabola, false);
        parabola.parabolic = true;
        Vec f = new Vec(coordsOf(0)).dehomogenize();
        Vec l = coordsOf(1);
        Complex a = new Complex(l.real1, l.imag1), b = new Complex(l.real2, l.imag2);
        Complex norm = new Complex(a).multiply(a).add(new Complex(b).multiply(b));
        Vec u1 = new Vec(Complex.ONE, Complex.ZERO, new Complex(-f.real1, -f.imag1));
        Vec u2 = new Vec(Complex.ZERO, Complex.ONE, new Complex(-f.real2, -f.imag2));
        Projective.combine(norm, new app.ui.Matrix().set(u1, u1).add(new app.ui.Matrix().set(u2, u2)),
                new Complex(-1.0, 0.0), new app.ui.Matrix().set(l, l), parabola.matrix);
        Projective.normalizeConic(parabola.matrix);
        axis.set(a, b, Complex.ZERO);
        Projective.unit(axis);
    }

    /** The direction of the parabola's axis, a point at infinity. */
    public Vec getCoordinates() {
        return axis;
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 2 && selection.countPoints() == 1 && selection.countLines() == 1;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getPoint(0), selection.getLine(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countPoints(), 1) + Math.min(selection.countLines(), 1);
    }
}
