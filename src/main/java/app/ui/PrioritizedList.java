package app.ui;

import java.util.Vector;

/**
 * An object the text input's parser attaches to the words it recognises: it keeps those words in
 * order and has a priority, and objects with a higher priority come first among the objects of a
 * word. Subclasses say what the object contributes to a script being built (collectFor) and how
 * it is shown (getLabel).
 */
public abstract class PrioritizedList implements ConnectableObject {

    /** The words the object was attached to, in order. */
    public Vector elements = new Vector();

    private int priority;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /** The priority. */
    public int getIndex() {
        return priority;
    }

    public void addElement(WordNode node) {
        elements.addElement(node);
    }

    /** The first word the object was attached to, or null. */
    public WordNode getElement() {
        return elements.isEmpty() ? null : (WordNode) elements.firstElement();
    }

    /** The number of words the object was attached to. */
    public int count() {
        return elements.size();
    }

    /** The label. */
    public String toString() {
        return getLabel();
    }

    /**
     * Higher priorities first; distinct objects of the same priority are kept apart, so a word
     * keeps each of them.
     */
    public int compareTo(Object o) {
        if (o == this) {
            return 0;
        }
        if (o instanceof PrioritizedList && ((PrioritizedList) o).priority != priority) {
            return ((PrioritizedList) o).priority > priority ? 1 : -1;
        }
        int a = System.identityHashCode(this), b = System.identityHashCode(o);
        return a < b ? -1 : a > b ? 1 : getClass().getName().compareTo(o.getClass().getName());
    }
}
