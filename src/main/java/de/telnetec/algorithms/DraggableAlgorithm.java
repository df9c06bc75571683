package de.telnetec.algorithms;

import app.ui.Algorithm;
import app.ui.AttributeContext;
import app.ui.ElementHandler;
import app.ui.FlatElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * An algorithm whose output the user places: free elements, and elements that move on a carrier
 * (a point on a line, a line through a point). Its position is a vector, the state: for most the
 * coordinates of the output. bindElement gives the place to go to, taken onto the carrier; moveTo
 * moves along the (complex) way from where the drag started to there, which the tracer uses to
 * follow the dependent elements; refresh puts the output at the place and finishes the move. The
 * state is written to the file after the inputs and read back from there.
 */
public abstract class DraggableAlgorithm extends ConstructionAlgorithm implements ElementHandler {

    /** Where the current move started and where it goes to, both states. */
    protected final Vec start = new Vec();
    protected final Vec target = new Vec();

    /** A place was given and the output has not been put there yet. */
    private boolean bound;

    /** A move is under way: the output stands somewhere between start and target. */
    private boolean moving;

    /** The state read from the file, applied at the first computation. */
    private Vec restored;

    /** The current state; by default the coordinates of the first output. */
    protected Vec state() {
        return output(0);
    }

    /**
     * The state that puts the output as near as the carrier allows to the given place (a point,
     * or a line for algorithms that make lines).
     */
    protected void toState(Vec place, Vec out) {
        out.assign(place);
    }

    /** Takes the state (from toState or on the way of a move) and computes the outputs from it. */
    protected void place(Vec s) {
        state().assign(s);
        Projective.unit(state());
    }

    /** A place that binds the algorithm to its current state again. */
    public Vec placeOf() {
        return new Vec(output(0));
    }

    /**
     * Computes the outputs when the inputs moved, keeping the state as far as the carrier allows;
     * free algorithms keep their output as it is.
     */
    protected void follow() {
    }

    /**
     * Applies a state read from the file or a place given with bindElement (unless a move is
     * under way, which the tracer finishes with refresh), else follows the inputs.
     */
    protected void computeOutputs() {
        if (restored != null) {
            Vec s = restored;
            restored = null;
            place(s);
        } else if (bound && !moving) {
            place(target);
            bound = false;
        } else {
            follow();
        }
    }

    // ---- ElementHandler

    public void bindElement(PGElement element, Vec place) {
        createOutputs();
        if (hasInputs()) {
            toState(place, target);
        } else {
            target.assign(place);
        }
        bound = true;
    }

    public void startDrag() {
        start.assign(state());
    }

    public void stopDrag() {
        start.assign(state());
    }

    /**
     * Goes to start + lambda (target - start); lambda runs from 0 to 1 along a complex way, so the
     * states are taken at comparable scales first.
     */
    public void moveTo(Complex lambda) {
        Vec from = comparable(start, null);
        Vec to = comparable(target, from);
        Vec way = new Vec(to).subtract(from).scale(lambda);
        place(from.add(way));
        moving = true;
        finish();
    }

    /**
     * A finite vector with third component 1, or one of unit length turned to point the same way
     * as reference.
     */
    private static Vec comparable(Vec v, Vec reference) {
        Vec c = new Vec(v);
        if (Math.hypot(c.real3, c.imag3) > 1e-12 * Math.sqrt(c.lengthSquared())) {
            return c.dehomogenize();
        }
        Projective.unit(c);
        if (reference != null) {
            // conj(c) . reference, to turn c towards the reference
            double re = c.real1 * reference.real1 + c.imag1 * reference.imag1 + c.real2 * reference.real2
                    + c.imag2 * reference.imag2 + c.real3 * reference.real3 + c.imag3 * reference.imag3;
            double im = c.real1 * reference.imag1 - c.imag1 * reference.real1 + c.real2 * reference.imag2
                    - c.imag2 * reference.real2 + c.real3 * reference.imag3 - c.imag3 * reference.real3;
            double size = Math.hypot(re, im);
            if (size > 0) {
                c.scale(new Complex(re / size, im / size));
            }
        }
        return c;
    }

    /**
     * Puts the output at the place given last, when a bind or a move is pending, and finishes:
     * the dependent elements count as outdated from now on. Otherwise only a new drawing is due.
     */
    public void refresh() {
        if (bound || moving) {
            createOutputs();
            place(target);
            bound = false;
            moving = false;
            finish();
        } else {
            super.refresh();
        }
    }

    /**
     * An element made by another algorithm may be dropped onto this one's output when it is of
     * the same kind and stands at the same place.
     */
    public boolean canDrop(Algorithm a) {
        if (a == this || a == null || outputs.length == 0 || a.getOutput().length == 0) {
            return false;
        }
        PGElement other = a.getOutput()[0];
        return other instanceof FlatElement && other.getClass() == outputs[0].getClass()
                && ((FlatElement) other).coords.sameAs(output(0));
    }

    // ---- the names some tools use

    public void setPosition(PGElement element, Vec place) {
        bindElement(element, place);
    }

    public void updatePosition() {
        refresh();
    }

    public void fixPosition() {
        stopDrag();
    }

    // ---- the file: the state follows the inputs

    public String format(AttributeContext context) {
        String elements = super.format(context);
        return (elements.length() == 0 ? "" : elements + ",") + state().toText();
    }

    public boolean setArguments(Vector arguments) {
        if (!super.setArguments(arguments)) {
            return false;
        }
        for (int i = 0; i < arguments.size(); i++) {
            if (arguments.elementAt(i) instanceof Vec) {
                restored = new Vec((Vec) arguments.elementAt(i));
            }
        }
        return true;
    }
}
