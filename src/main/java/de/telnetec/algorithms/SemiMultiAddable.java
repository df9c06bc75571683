package de.telnetec.algorithms;

import app.ui.Algorithm;
import app.ui.ElementSet;
import app.ui.FlatElement;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * An algorithm the Add tools build from one chosen element, whose output is then placed at a
 * second point: a line through a point turned towards it, a circle about a point widened to it.
 * While the second point is not chosen yet the tool shows the element the two points would give
 * with the associated MultiAddable.
 */
public interface SemiMultiAddable extends Algorithm {

    /** The MultiAddable the tool uses for the preview and when the second point is hit. */
    public Class associate();

    /** The elements of the construction, among which the tool looks for the second point. */
    public void setInput(Vector elements);

    /** Takes the chosen element as the input. */
    public void setInputElements(ElementSet chosen);

    /**
     * The element the tool may snap the second point to: an element of the construction that
     * stands where the output being built stands, or else that output.
     */
    public PGElement getResult();

    /**
     * The first of the elements that is of the same kind as made and stands at the same place,
     * or made itself.
     */
    public static PGElement existingLike(Vector elements, PGElement made) {
        if (elements == null || made == null) {
            return made;
        }
        for (int i = 0; i < elements.size(); i++) {
            Object e = elements.elementAt(i);
            if (e == made || !(e instanceof PGElement) || e.getClass() != made.getClass()) {
                continue;
            }
            if (made instanceof FlatElement && ((FlatElement) made).coords.sameAs(((FlatElement) e).coords)) {
                return (PGElement) e;
            }
            if (made instanceof PGConic
                    && Projective.separation(((PGConic) made).matrix, ((PGConic) e).matrix) < 1e-18) {
                return (PGElement) e;
            }
        }
        return made;
    }

    public default void prepare() {
        createOutputs();
        updateOutputs();
    }

    public default void reset() {
        createOutputs();
    }
}
