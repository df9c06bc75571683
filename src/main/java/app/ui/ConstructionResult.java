package app.ui;

import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A construction written as a list of statements that can be played back step by step through
 * the api: each step builds elements, and the names the script gives them are mapped to the
 * names they receive in the construction.
 */
public class ConstructionResult implements ValueChangeListener {

    private Main api;
    private String name;
    private Vector statements = new Vector();
    private Hashtable names = new Hashtable();
    private Vector listeners = new Vector();
    private int current;
    private boolean active;

    public ConstructionResult(Main api, String name) {
        this.api = api;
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
        active = true;
        while (current < statements.size()) {
            Action statement = (Action) statements.elementAt(current++);
            show();
            if (statement.execute(api)) {
                return;
            }
        }
        active = false;
        show();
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
            PGElement element = n instanceof String ? api.getElementForName((String) n) : null;
            result.addElement(element != null ? element : n);
        }
        return result;
    }

    public String toString() {
        return name;
    }
}
