package de.telnetec.algorithms;

import app.ui.Algorithm;
import app.ui.ElementSet;
import app.ui.GeometryModel;

import de.telnetec.geometry.PGElement;

/**
 * An algorithm a tool can build from a set of selected elements (the Define tools): it tells
 * whether the selection fits, which element is still missing, and takes its inputs from the
 * selection. The other names below are the ones the tools use for the same steps.
 */
public interface Definable extends Algorithm {

    /** True when the selection holds exactly the elements this algorithm is built from. */
    public boolean isApplicable(ElementSet selection);

    /** Takes the inputs from the selection, in the order the algorithm reads them. */
    public void setInputs(ElementSet selection);

    /**
     * The number of the status message that asks for the next element, from what the selection
     * already holds; 0 asks for the first one.
     */
    public int nextElementIndex(ElementSet selection);

    // ---- the names the tools use

    public default boolean canDefine(ElementSet selection) {
        return isApplicable(selection);
    }

    public default boolean accepts(ElementSet selection) {
        return isApplicable(selection);
    }

    /** Takes the inputs from the selection when it fits; false when it does not. */
    public default boolean acceptInput(ElementSet selection) {
        if (!isApplicable(selection)) {
            return false;
        }
        setInputs(selection);
        return true;
    }

    /** Takes the inputs from the selection when it fits; false when it does not. */
    public default boolean applyInput(ElementSet selection) {
        return acceptInput(selection);
    }

    public default void setArguments(ElementSet selection) {
        setInputs(selection);
    }

    public default void setInput(ElementSet selection) {
        setInputs(selection);
    }

    public default int getStatusIndex(ElementSet selection) {
        return nextElementIndex(selection);
    }

    public default int getHint(ElementSet selection) {
        return nextElementIndex(selection);
    }

    public default int describeInput(ElementSet selection) {
        return nextElementIndex(selection);
    }

    /** Whether the tool starts from an empty selection instead of the elements already chosen. */
    public default boolean describe() {
        return false;
    }

    /** Whether elements may be added to the selection with Shift while the tool is dragged. */
    public default boolean allowsPendingObjects() {
        return false;
    }

    public default void setConstruction(GeometryModel geometry) {
        setGeometry(geometry);
    }

    public default PGElement[] createOutput() {
        return createOutputs();
    }

    public default void evaluate() {
        update();
    }

    public default void initialize() {
        update();
    }

    public default void prepare() {
        createOutputs();
        updateOutputs();
    }

    public default void commit() {
        finish();
    }
}
