package app.ui;

import de.telnetec.math.Complex;

/**
 * Base class for value-holding elements; label and key are empty by default.
 */
public abstract class PointLikeElement extends AlgorithmBase implements ValueHolder {

    public abstract void setValue(Complex z);

    /**
     * Label and key default to empty strings rather than null.
     */
    public String getLabel() {
	    return "";
    }

    public String getKey() {
	    return "";
    }

    public abstract Undoable getItem();

    public abstract String getText();
}
