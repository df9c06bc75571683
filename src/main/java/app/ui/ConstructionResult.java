package app.ui;

import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Hashtable;
import java.util.Vector;

import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMObject;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;

/**
 * A construction written as a list of statements that can be played back step by step through
 * the api: each step builds elements, and the names the script gives them are mapped to the
 * names they receive in the construction.
 */
public class ConstructionResult implements ValueChangeListener {

    /** The api of the construction the statements are played in. */
    public Main construction;
    private String name;
    private Vector statements = new Vector();
    private Hashtable names = new Hashtable();
    private Vector listeners = new Vector();
    private int current;
    private boolean active;
    private boolean suspended;

    public ConstructionResult(Main api, String name) {
        this.construction = api;
        this.name = name;
    }

    public void add(Action statement) {
        statement.setOwner(this);
        statements.addElement(statement);
    }

    /** The statements, in order. */
    public Vector getElements() {
        return statements;
    }

    /** The statement played next. */
    public int getCurrentIndex() {
        return current;
    }

    /** True while the playback runs. */
    public boolean isActive() {
        return active;
    }

    public void addListener(IntListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Plays statements until one asks to wait (its execute returns true) or the list ends.
     */
    public void next() {
        if (suspended) {
            return;
        }
        active = true;
        while (current < statements.size()) {
            Action statement = (Action) statements.elementAt(current++);
            show();
            if (statement.execute(construction)) {
                return;
            }
        }
        active = false;
        show();
    }

    /** Stops the playback: next plays nothing until resume. */
    public void suspend() {
        suspended = true;
    }

    /** Lets the playback go on; one that was under way continues where it stopped. */
    public void resume() {
        suspended = false;
        if (active) {
            next();
        }
    }

    /**
     * Opens a window that lists the statements of the script and plays them, up to the next one
     * that asks to wait, each time its button is pressed.
     */
    public static void show(ConstructionResult script) {
        AppWindow window = AppFactory.createHandle(script.toString());
        window.setLayoutManager(new EasyLayout());
        window.addWindowListener(WindowCloseHandler.getDisposing());
        InfoPanel info = new InfoPanel(script);
        Button2 next = AppFactory.createByName(Localizer.lookup("Weiter"));
        next.addActionListener(info);
        window.addPanel("c+", info);
        window.addPanel("cn", next);
        window.pack();
        window.setVisible(true);
    }

    /**
     * Tells the listeners which statement is next.
     */
    public void show() {
        for (int i = 0; i < listeners.size(); i++) {
            ((IntListener) listeners.elementAt(i)).onValue(current);
        }
    }

    /**
     * Remembers that the element the script calls key is called newValue in the construction.
     */
    public void onChange(String key, String newValue) {
        names.put(key, newValue);
    }

    /**
     * The names the construction uses for the given script names.
     */
    public Vector resolveNames(Vector scriptNames) {
        Vector result = new Vector(scriptNames.size());
        for (int i = 0; i < scriptNames.size(); i++) {
            Object n = scriptNames.elementAt(i);
            Object mapped = n == null ? null : names.get(n);
            result.addElement(mapped != null ? mapped : n);
        }
        return result;
    }

    /**
     * The elements the given script names stand for.
     */
    public Vector resolveArguments(Vector scriptNames) {
        Vector resolved = resolveNames(scriptNames);
        Vector result = new Vector(resolved.size());
        for (int i = 0; i < resolved.size(); i++) {
            Object n = resolved.elementAt(i);
            PGElement element = n instanceof String ? construction.getElementForName((String) n) : null;
            result.addElement(element != null ? element : n);
        }
        return result;
    }

    /**
     * The construction as an OpenMath assertion: plangeo1.assertion of the configuration (the
     * statements' encodings) and the thesis, the last incidence the construction found that does
     * not hold by definition (a point made on a line, a line made through a point). Without such
     * an incidence the assertion has no thesis.
     */
    public OMObject toOpenMath() {
        OMApplication configuration = new OMApplication();
        configuration.addElement(new OMSymbol("plangeo1", "configuration"));
        for (int i = 0; i < statements.size(); i++) {
            OMObject o = ((Action) statements.elementAt(i)).toOpenMath();
            if (o != null) {
                configuration.addElement(o);
            }
        }
        OMApplication assertion = new OMApplication();
        assertion.addElement(new OMSymbol("plangeo1", "assertion"));
        assertion.addElement(configuration);
        OMObject thesis = findThesis();
        if (thesis != null) {
            assertion.addElement(thesis);
        }
        return assertion;
    }

    private OMObject findThesis() {
        if (construction == null) {
            return null;
        }
        Vector elements = construction.getDispatcher().kernel.elements;
        for (int i = elements.size() - 1; i >= 0; i--) {
            PGElement element = (PGElement) elements.elementAt(i);
            for (int j = element.parents.size() - 1; j >= 0; j--) {
                PGElement other = (PGElement) element.parents.elementAt(j);
                if (!(element instanceof PGPoint) && !(other instanceof PGPoint)
                        || element instanceof PGPoint && other instanceof PGPoint
                        || element.name == null || other.name == null
                        || madeFrom(element, other) || madeFrom(other, element)) {
                    continue;
                }
                PGElement point = element instanceof PGPoint ? element : other;
                OMApplication incident = new OMApplication();
                incident.addElement(new OMSymbol("plangeo1", "incident"));
                incident.addElement(new OMVariable(point.name));
                incident.addElement(new OMVariable((point == element ? other : element).name));
                return incident;
            }
        }
        return null;
    }

    /** Whether the element was made from the other one. */
    private static boolean madeFrom(PGElement element, PGElement other) {
        PGElement[] inputs = element.algorithm == null ? null : element.algorithm.getInputs();
        for (int i = 0; inputs != null && i < inputs.length; i++) {
            if (inputs[i] == other) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return name;
    }
}
