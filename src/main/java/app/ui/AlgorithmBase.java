package app.ui;

import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The common part of all algorithms. A subclass makes its output elements in createOutputs, each
 * with its algorithm field set to this, stores them in outputs, and computes them from inputs in
 * compute. Everything else has a working default here.
 * <p>
 * Change tracking: finish gives the algorithm a new revision and remembers the revisions of the
 * inputs' algorithms. An algorithm is outdated as soon as one of those has moved on, so one pass
 * in construction order brings a whole construction up to date.
 */
public abstract class AlgorithmBase implements Algorithm {

    private static final Vector NO_ATTRIBUTES = new Vector(0);

    /** The last revision handed out; revisions are unique over all algorithms. */
    private static int lastRevision = 0;

    public PGElement[] inputs = PGElement.NO_ELEMENTS;
    public PGElement[] outputs = PGElement.NO_ELEMENTS;
    public GeometryModel geometry;

    private int revision = 0;
    private int[] inputRevisions = new int[0];
    private boolean outdated = true;

    private boolean visited;
    private boolean marked;

    private boolean inSelection;
    private boolean keepDefinition;

    private HashMap parameters;
    private ListenerList listeners = new ListenerList();

    // ---- set up

    public void setGeometry(GeometryModel geometry) {
        this.geometry = geometry;
    }

    public GeometryModel getGeometry() {
        return geometry;
    }

    public EuclideanBasis getTransform() {
        return geometry instanceof EuclideanBasis ? (EuclideanBasis) geometry : null;
    }

    /**
     * The array is copied; null means no inputs.
     */
    public void setInputs(PGElement[] inputs) {
        this.inputs = inputs == null ? PGElement.NO_ELEMENTS : inputs.clone();
        outdated = true;
    }

    /**
     * Takes the elements among the arguments, in their order, as inputs. An argument naming an
     * element that does not exist makes the arguments unfit. Subclasses that read numbers or
     * other values override this.
     */
    public boolean setArguments(Vector arguments) {
        Vector elements = new Vector(arguments.size());
        for (int i = 0; i < arguments.size(); i++) {
            Object argument = arguments.elementAt(i);
            if (argument instanceof StringPGPair) {
                PGElement element = ((StringPGPair) argument).element;
                if (element == null) {
                    return false;
                }
                elements.addElement(element);
            } else if (argument instanceof PGElement) {
                elements.addElement(argument);
            }
        }
        PGElement[] in = new PGElement[elements.size()];
        elements.copyInto(in);
        setInputs(in);
        return true;
    }

    public PGElement[] getInputs() {
        return inputs;
    }

    public abstract PGElement[] createOutputs();

    public PGElement[] getOutput() {
        return outputs;
    }

    /**
     * Entries that are not strings, such as the null of an unnamed output, leave the output
     * without a name.
     */
    public void run(Vector names, Hashtable nameMap, Construction construction) {
        int n = Math.min(names.size(), outputs.length);
        for (int i = 0; i < n; i++) {
            Object name = names.elementAt(i);
            outputs[i].name = name instanceof String ? (String) name : null;
        }
    }

    /**
     * A free algorithm places its first output at position.
     */
    public void run(Vector names, Vec position, Hashtable nameMap, Construction construction) {
        run(names, nameMap, construction);
        if (position != null && outputs.length > 0 && this instanceof ElementHandler) {
            ((ElementHandler) this).bindElement(outputs[0], position);
            ((ElementHandler) this).refresh();
        }
    }

    // ---- computing

    public abstract void compute();

    public void updateOutputs() {
        for (int i = 0; i < outputs.length; i++) {
            outputs[i].refreshShowing();
        }
    }

    /**
     * Subclasses that override this call it too, since it records the inputs' revisions.
     */
    public void finish() {
        if (inputRevisions.length != inputs.length) {
            inputRevisions = new int[inputs.length];
        }
        for (int i = 0; i < inputs.length; i++) {
            inputRevisions[i] = revisionOf(inputs[i]);
        }
        outdated = false;
        revision = ++lastRevision;
    }

    public void update() {
        compute();
        updateOutputs();
        finish();
    }

    public void refresh() {
        revision = ++lastRevision;
    }

    public void invalidate() {
        outdated = true;
    }

    public boolean isOutdated() {
        if (outdated || inputRevisions.length != inputs.length) {
            return true;
        }
        for (int i = 0; i < inputs.length; i++) {
            if (inputRevisions[i] != revisionOf(inputs[i])) {
                return true;
            }
        }
        return false;
    }

    private static int revisionOf(PGElement element) {
        return element == null || element.algorithm == null ? 0 : element.algorithm.getRevision();
    }

    public int getRevision() {
        return revision;
    }

    /**
     * Ready when every output is defined.
     */
    public boolean isReady() {
        for (int i = 0; i < outputs.length; i++) {
            if (!outputs[i].isDefined()) {
                return false;
            }
        }
        return true;
    }

    public boolean isShownAt(Vec position) {
        return isReady() && !position.isDegenerate();
    }

    /**
     * An algorithm without inputs places its outputs freely.
     */
    public boolean isFree() {
        return inputs.length == 0;
    }

    /**
     * Algorithms none of whose outputs has a name are not written: a file could not refer to
     * them. (PGElement.isTemporary() is true for every point, so it cannot tell this.)
     */
    public boolean isHidden() {
        if (outputs.length == 0) {
            return false;
        }
        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i].name != null) {
                return false;
            }
        }
        return true;
    }

    public void setParameter(String key, Object value) {
        if (parameters == null) {
            parameters = new HashMap();
        }
        parameters.put(key, value);
    }

    /**
     * A value given with setParameter, or null.
     */
    public Object getParameter(String key) {
        return parameters == null ? null : parameters.get(key);
    }

    // ---- following a moving element step by step
    // An algorithm whose outputs depend on the inputs without choices only has to compute in
    // each step. Algorithms with several solutions override these to keep them apart.

    public void init() {
    }

    public void beginStep() {
        compute();
    }

    public void refreshStep() {
        updateOutputs();
    }

    public int getTraceFlags() {
        return 0;
    }

    public void finishStep() {
        updateOutputs();
        finish();
    }

    public void end() {
    }

    /**
     * The state of the outputs (coordinates, a conic's matrix, a number's value) is what a step
     * changes; each output registers it to be saved and restored along with the state of the
     * construction.
     */
    public void registerState(StateStream stream, ListPair listPair) {
        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i] != null) {
                outputs[i].addEventHandler(stream);
                outputs[i].addEventHandler(listPair);
            }
        }
    }

    public void unregisterState(StateStream stream, ListPair listPair) {
        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i] != null) {
                outputs[i].removeEventHandler(stream);
                outputs[i].removeEventHandler(listPair);
            }
        }
    }

    // ---- walks over the construction

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public int dependencyCount() {
        return inputs.length;
    }

    public PGElement getOwner() {
        return geometry == null ? null : geometry.getCurrentTool();
    }

    /**
     * Each input and the element are recorded as incident; where that does not hold, the
     * construction never looks for such an incidence, so the entry is harmless.
     */
    public void collectInto(Vector edges, PGElement element) {
        for (int i = 0; i < inputs.length; i++) {
            IncidenceConstraint incidence = new IncidenceConstraint();
            incidence.setInputs(new PGElement[] {inputs[i], element});
            incidence.createOutputs();
            edges.addElement(incidence);
        }
    }

    // ---- writing a selection

    public boolean needsUpdate() {
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i].isPersistent()) {
                return true;
            }
        }
        return false;
    }

    public void markChanged(boolean changed) {
        inSelection = changed;
    }

    /**
     * The definition is kept only when all inputs are written too.
     */
    public void applyUpdate() {
        keepDefinition = true;
        for (int i = 0; i < inputs.length; i++) {
            if (!inputs[i].isPersistent()) {
                keepDefinition = false;
            }
        }
    }

    public void forceUpdate(boolean keep) {
        keepDefinition = keep;
    }

    /**
     * Algorithms without inputs are written as they are.
     */
    public void finishUpdate() {
        if (inputs.length == 0) {
            keepDefinition = true;
        }
    }

    public boolean isDescriptionSuppressed() {
        return false;
    }

    public String pickWith(PGElement element, GeometryModel geometry) {
        return null;
    }

    // ---- describing and writing

    /**
     * The class name, without the package for the algorithms of de.telnetec.algorithms, which is
     * how files refer to them.
     */
    public String getName() {
        String name = getClass().getName();
        if (name.startsWith("de.telnetec.algorithms.")) {
            return name.substring("de.telnetec.algorithms.".length());
        }
        return name;
    }

    public String format(AttributeContext context) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < inputs.length; i++) {
            if (i > 0) {
                text.append(",");
            }
            text.append(inputs[i]);
        }
        return text.toString();
    }

    /**
     * Writes ("A","B") := Name(arguments); followed by the attributes of every named output;
     * the arguments are what format gives, so free algorithms add their position there. With
     * selected set, only
     * algorithms of the selection are written, and those that cannot keep their definition in
     * the form pickWith gave.
     */
    public void writeTo(PrintWriter out, boolean selected, ScriptWriter writer, Vector written) {
        if (selected && !inSelection) {
            return;
        }
        StringBuffer names = new StringBuffer();
        boolean any = false;
        for (int i = 0; i < outputs.length; i++) {
            if (i > 0) {
                names.append(",");
            }
            names.append(outputs[i].name == null ? "null" : outputs[i].toString());
            any |= outputs[i].name != null;
        }
        if (!any) {
            return;
        }
        String definition = getName() + "(" + format(null) + ")";
        if (selected && !keepDefinition && outputs.length > 0 && outputs[0].hasPickResult()) {
            definition = outputs[0].getPickResult();
        }
        out.println("(" + names + ") := " + definition + ";");
        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i].name != null) {
                outputs[i].saveTo(out, writer);
                if (written != null) {
                    written.addElement(outputs[i].name);
                }
            }
        }
    }

    public ConstructionStep getScriptLine() {
        Vector arguments = new Vector(inputs.length);
        for (int i = 0; i < inputs.length; i++) {
            arguments.addElement(inputs[i].name);
        }
        Vector names = new Vector(outputs.length);
        for (int i = 0; i < outputs.length; i++) {
            names.addElement(outputs[i].name);
        }
        return new ConstructionStep(getName(), arguments, names);
    }

    // ---- attributes: an algorithm has none of its own

    public Vector getAttributeList() {
        return NO_ATTRIBUTES;
    }

    public ScriptableElement[] getChildren() {
        return ScriptableElement.EMPTY;
    }

    public Object evaluateWith(Undoable attribute, AttributeContext context)
            throws UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, attribute, null);
    }

    public void runWith(Undoable attribute, Value value)
            throws CinderellaException, UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, attribute, value);
    }

    public void addListener(Listener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(Listener listener) {
        listeners.removeListener(listener);
    }

    public String toString() {
        return getName() + "(" + format(null) + ")";
    }
}
