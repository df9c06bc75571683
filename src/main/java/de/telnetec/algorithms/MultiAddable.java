package de.telnetec.algorithms;

import app.geometry.VisibleElementFilter;
import app.ui.Algorithm;
import app.ui.ElementFilter;
import app.ui.ElementSet;
import app.ui.GeometryModel;

import de.telnetec.geometry.PGElement;

/**
 * An algorithm the Add tools build from two chosen elements, showing a preview while the second
 * one follows the pointer. The kind says how the first element is chosen: 0 a point (hit or
 * new), 1 one picked element, 2 none (the algorithm is built from the second point alone).
 */
public interface MultiAddable extends Algorithm {

    public int getKind();

    /**
     * Which points the second element may snap to: those of the construction, not the elements
     * the tool shows while it is dragged (they are marked).
     */
    public default ElementFilter getPointFilter() {
        return VisibleElementFilter.INSTANCE;
    }

    /** True when the selection already holds all inputs, so the element can be built at once. */
    public boolean acceptsInput(ElementSet selection);

    /**
     * Takes the inputs from the chosen elements (a selection, or the first and second element;
     * the first is null for kind 2).
     */
    public void setInput(ElementSet elements);

    /** The outputs, computed from the inputs as far as they are set, for the preview. */
    public default PGElement[] getPreview() {
        compute();
        return getOutput();
    }

    // ---- the names the tools use

    public default boolean accepts(ElementSet selection) {
        return acceptsInput(selection);
    }

    public default void setParents(ElementSet elements) {
        setInput(elements);
    }

    public default void setConstruction(GeometryModel geometry) {
        setGeometry(geometry);
    }

    public default void initialize() {
        update();
    }

    public default void build() {
        createOutputs();
        updateOutputs();
    }

    public default void reset() {
        createOutputs();
    }

    public default void commit() {
        finish();
    }
}
