package app.ui;

import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * How an element comes about: an algorithm takes input elements and computes its output elements
 * from them. Every element of a construction refers to the algorithm that made it.
 * <p>
 * Building a new element runs, in this order: setGeometry, setInputs (or setArguments),
 * createOutputs, compute, updateOutputs, finish. When inputs move, the construction calls
 * update on every algorithm that isOutdated, in construction order.
 * <p>
 * AlgorithmBase implements all of this except compute and createOutputs.
 */
public interface Algorithm extends ScriptableElement {

    // ---- set up

    public void setGeometry(GeometryModel geometry);

    public GeometryModel getGeometry();

    /** The basis the geometry refers to, or null; coordinates shown to the user are relative to it. */
    public EuclideanBasis getTransform();

    public void setInputs(PGElement[] inputs);

    /**
     * Arguments as read from a file or given through the api: elements, as StringPGPair with
     * their element, numbers and vectors. False when they do not fit this algorithm.
     */
    public boolean setArguments(Vector arguments);

    public PGElement[] getInputs();

    /**
     * Makes the output elements, each referring back to this algorithm.
     */
    public PGElement[] createOutputs();

    public PGElement[] getOutput();

    /**
     * Names the outputs after a file: names holds one name per output (null for none); position,
     * when given, is where a free output is placed.
     */
    public void run(Vector names, Hashtable nameMap, Construction construction);

    public void run(Vector names, Vec position, Hashtable nameMap, Construction construction);

    // ---- computing

    /** Computes the outputs from the inputs. */
    public void compute();

    /** After compute: brings the outputs' derived state, such as being shown, up to date. */
    public void updateOutputs();

    /** Ends a computation: the outputs count as changed from now on. */
    public void finish();

    /** compute, updateOutputs and finish. */
    public void update();

    /** Something changed that needs no new computation, only a new drawing. */
    public void refresh();

    /** Makes the algorithm outdated, so the next pass over the construction computes it again. */
    public void invalidate();

    /** True when an input changed, or invalidate was called, since the last finish. */
    public boolean isOutdated();

    /** Grows with every change of the outputs; views compare it to what they drew. */
    public int getRevision();

    public boolean isReady();

    public boolean isShownAt(Vec position);

    public boolean isFree();

    public boolean isHidden();

    /** Data read from a file that only some algorithms use. */
    public void setParameter(String key, Object value);

    // ---- following a moving element step by step

    public void init();

    public void beginStep();

    public void refreshStep();

    /** Bit 1: the step was too large; bit 2: the step is accepted but the trace failed. */
    public int getTraceFlags();

    public void finishStep();

    public void end();

    public void registerState(StateStream stream, ListPair listPair);

    public void unregisterState(StateStream stream, ListPair listPair);

    // ---- walks over the construction

    public boolean isVisited();

    public void setVisited(boolean visited);

    public boolean isMarked();

    public void setMarked(boolean marked);

    public int dependencyCount();

    /** The basis element this algorithm's geometry refers to, or null. */
    public PGElement getOwner();

    /** Adds the incidences that hold by definition between the inputs and the element. */
    public void collectInto(Vector edges, PGElement element);

    // ---- writing a selection

    /** True when an input is persistent, that is, belongs to the set being written or moved. */
    public boolean needsUpdate();

    public void markChanged(boolean changed);

    public void applyUpdate();

    public void forceUpdate(boolean free);

    public void finishUpdate();

    /** True when the outputs must not be written as free elements. */
    public boolean isDescriptionSuppressed();

    /** How the element can be written as a free element, or null. */
    public String pickWith(PGElement element, GeometryModel geometry);

    // ---- describing and writing

    /** The name the algorithm is written and shown under. */
    public String getName();

    /** The inputs as text. */
    public String format(AttributeContext context);

    public void writeTo(PrintWriter out, boolean selected, ScriptWriter writer, Vector written);

    /** A script statement that builds the same elements again. */
    public ConstructionStep getScriptLine();

    // ---- the names callers use for the steps above

    public default PGElement[] getParents() {
        return getInputs();
    }

    public default PGElement[] getInput() {
        return getInputs();
    }

    public default PGElement[] getInputElements() {
        return getInputs();
    }

    public default void setParents(PGElement[] inputs) {
        setInputs(inputs);
    }

    /** setGeometry, as the tools name it. */
    public default void setConstruction(GeometryModel geometry) {
        setGeometry(geometry);
    }

    /** update: compute, updateOutputs and finish. */
    public default void recalc() {
        update();
    }

    /**
     * Marks the algorithm to be written with the selected ones (or not), keeping its definition
     * as it stands, when a part of the construction is written out.
     */
    public default void prepareFor(boolean selected, Construction construction) {
        markChanged(selected);
        forceUpdate(selected);
    }

    public default void initialize() {
        update();
    }

    public default void evaluate() {
        update();
    }

    /** Makes the outputs (once) and brings their shown state up to date. */
    public default void prepare() {
        createOutputs();
        updateOutputs();
    }

    public default void build() {
        prepare();
    }

    public default void validate() {
        updateOutputs();
    }

    public default void complete() {
        finish();
    }

    public default void commit() {
        finish();
    }

    /** The inputs as text (format). */
    public default String getArguments() {
        return format(null);
    }

    public default String formatArguments(AttributeContext context) {
        return format(context);
    }

    /** The revision views compare with what they drew (getRevision). */
    public default int getStateIndex() {
        return getRevision();
    }

    public default int getBufferIndex() {
        return getRevision();
    }

    /** The basis element the geometry refers to, or null when it refers to none. */
    public default BasisPG getBasis() {
        PGElement owner = getOwner();
        return owner instanceof BasisPG ? (BasisPG) owner : null;
    }

    /** The geometry, as the one that gives the centres of conics (Constraint) where it does. */
    public default GeometryModel getConstraint() {
        return getGeometry();
    }
}
