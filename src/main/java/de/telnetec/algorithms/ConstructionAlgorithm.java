package de.telnetec.algorithms;

import app.ui.AlgorithmBase;
import app.ui.AttributeContext;
import app.ui.FlatElement;
import app.ui.GeometryModel;
import app.ui.Matrix;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * The common part of the construction algorithms of this package. A subclass makes its fresh
 * output elements in newOutputs and computes them from the inputs in computeOutputs; this class links
 * the outputs back, makes them once only (createOutputs may be called again and hands back the
 * same elements), and computes only once the inputs are there. Tools call the steps of the life
 * cycle under several names; those names are kept here and lead to the steps of the base.
 */
public abstract class ConstructionAlgorithm extends AlgorithmBase {

    /** Fresh output elements; their algorithm field is set by createOutputs. */
    protected abstract PGElement[] newOutputs();

    /** Computes the outputs from the inputs; called only when all inputs are present. */
    protected abstract void computeOutputs();

    /** How many inputs computeOutputs needs at least. */
    protected int requiredInputs() {
        return 0;
    }

    public PGElement[] createOutputs() {
        if (outputs.length == 0) {
            PGElement[] made = newOutputs();
            for (int i = 0; i < made.length; i++) {
                made[i].algorithm = this;
            }
            outputs = made;
        }
        return outputs;
    }

    public void compute() {
        createOutputs();
        if (hasInputs()) {
            computeOutputs();
        }
    }

    /** True when every input needed is set. */
    protected boolean hasInputs() {
        if (inputs.length < requiredInputs()) {
            return false;
        }
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] == null) {
                return false;
            }
        }
        return true;
    }

    /** The geometry the algorithm measures in; the Euclidean one until another is set. */
    protected GeometryModel geometryOrDefault() {
        return geometry == null ? GeometryModel.EUCLIDEAN : geometry;
    }

    /** The coordinates of input i, a point or a line. */
    protected Vec coordsOf(int i) {
        return ((FlatElement) inputs[i]).coords;
    }

    /** The matrix of input i, a conic. */
    protected Matrix matrixOf(int i) {
        return ((PGConic) inputs[i]).matrix;
    }

    /** The coordinates of output i, a point or a line. */
    protected Vec output(int i) {
        return ((FlatElement) outputs[i]).coords;
    }

    /**
     * Sets the conic's geometry flags; only circles keep their centre (euclideanCentered), which
     * lets the tools intersect them as circles.
     */
    protected void markConic(PGConic conic, boolean circle) {
        conic.setGeometry(geometryOrDefault());
        if (!circle) {
            conic.euclideanCentered = false;
        }
    }

    /**
     * The first number among the arguments read from a file, or null.
     */
    protected static Complex numberArgument(Vector arguments, int which) {
        int seen = 0;
        for (int i = 0; i < arguments.size(); i++) {
            Object argument = arguments.elementAt(i);
            Complex value = null;
            if (argument instanceof Complex) {
                value = (Complex) argument;
            } else if (argument instanceof Number) {
                value = new Complex(((Number) argument).doubleValue(), 0.0);
            }
            if (value != null && seen++ == which) {
                return new Complex(value);
            }
        }
        return null;
    }

    /** The input list as format gives it, followed by a number. */
    protected String formatWith(AttributeContext context, Complex number) {
        String elements = super.format(context);
        return (elements.length() == 0 ? "" : elements + ",") + number.toText();
    }

    // ---- the names some tools call the steps by

    /** setGeometry under the name the tools use with the construction's geometry. */
    public void setConstruction(GeometryModel geometry) {
        setGeometry(geometry);
    }

    public PGElement[] createOutput() {
        return createOutputs();
    }

    /** The outputs, made first if need be. */
    public PGElement[] getOutputs() {
        return createOutputs();
    }

    public void reset() {
        createOutputs();
    }

    public void setInput(PGElement[] elements) {
        setInputs(elements);
    }

    /** Computes and finishes: compute, updateOutputs and finish. */
    public void initialize() {
        update();
    }

    /** Computes and finishes: compute, updateOutputs and finish. */
    public void evaluate() {
        update();
    }

    /**
     * Makes the outputs if that has not happened yet and brings their shown state up to date;
     * tools call it before computing and after it.
     */
    public void prepare() {
        createOutputs();
        updateOutputs();
    }

    /** Computes again after the inputs changed: compute, updateOutputs and finish. */
    public void recompute() {
        update();
    }

    public void recalculate() {
        update();
    }

    public void build() {
        prepare();
    }

    public void commit() {
        finish();
    }
}
