package app.ui;

import app.geometry.ValueElement;

import de.telnetec.geometry.PGElement;

/**
 * A relation between two elements that the construction checks: its single output holds whether
 * the relation holds, and sure tells whether that is known for certain. Inputs compare in either
 * order.
 */
public abstract class AbstractHolder extends AlgorithmBase {

    /** True once the answer no longer depends on how the elements happen to lie. */
    public boolean sure;

    /** The traced locus among the two elements, if there is one. */
    public TracedLocus target;

    public void setInputs(PGElement[] inputs) {
        super.setInputs(inputs);
        target = null;
        for (int i = 0; i < this.inputs.length; i++) {
            if (this.inputs[i] instanceof TracedLocus) {
                target = (TracedLocus) this.inputs[i];
            }
        }
    }

    /**
     * Whether the relation held in every position it was checked in.
     */
    public boolean holds() {
        return ((ValueElement) outputs[0]).valueInput.value;
    }

    public int hashCode() {
        int h = 0;
        for (int i = 0; i < inputs.length; i++) {
            h += inputs[i].hashCode();
        }
        return h;
    }
}
