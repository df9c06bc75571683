package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A circle about a point whose radius the user sets by dragging: given a place, the circle
 * widens to run through it; when the centre moves the radius stays. The state holds the size of
 * the circle in its first component: the squared radius, or in a Cayley-Klein geometry the squared
 * cosine of the radius.
 */
public class CircleByRadius extends DraggableAlgorithm implements SemiMultiAddable {

    private final Vec size = new Vec(1.0, 0.0, 1.0);

    /** The elements of the construction, as the tool hands them over. */
    private Vector context;

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic()};
    }

    protected int requiredInputs() {
        return 1;
    }

    protected Vec state() {
        return size;
    }

    protected void toState(Vec place, Vec out) {
        Vec center = coordsOf(0);
        double[] w = Projective.pointWeights(geometry);
        Complex value;
        if (w == null) {
            value = Projective.squaredDistance(center, place);
        } else {
            Complex cp = new Complex().setDot(Projective.weighted(center, w), place);
            Complex cc = new Complex().setDot(Projective.weighted(center, w), center);
            Complex pp = new Complex().setDot(Projective.weighted(place, w), place);
            value = cp.multiply(cp).divide(cc.multiply(pp));
        }
        out.set(value, Complex.ZERO, Complex.ONE);
    }

    protected void place(Vec s) {
        size.assign(s).dehomogenize();
        follow();
    }

    protected void follow() {
        PGConic circle = (PGConic) outputs[0];
        markConic(circle, true);
        Complex value = new Complex(size.real1, size.imag1);
        double[] w = Projective.pointWeights(geometry);
        if (w == null) {
            Projective.circleBySquaredRadius(coordsOf(0), value, circle.matrix);
        } else {
            Projective.circleWithSquaredCosine(w, coordsOf(0), value, circle.matrix);
        }
    }

    // ---- the Add tool: the centre is chosen first, the circle widened to the second point

    public Class associate() {
        return CircleMP.class;
    }

    public void setInput(Vector elements) {
        context = elements;
    }

    public PGElement getResult() {
        return SemiMultiAddable.existingLike(context, createOutputs()[0]);
    }

    public void setInputElements(ElementSet chosen) {
        setInputs(new PGElement[] {chosen.getPoint(0)});
    }
}
