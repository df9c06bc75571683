package de.telnetec.algorithms;

import app.ui.Algorithm;
import app.ui.ElementSet;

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

    /** The element the tool may snap the second point to: the output being built. */
    public default PGElement getResult() {
        PGElement[] made = createOutputs();
        return made.length == 0 ? null : made[0];
    }

    public default void prepare() {
        createOutputs();
        updateOutputs();
    }

    public default void reset() {
        createOutputs();
    }
}
