package app.ui;

import java.util.EventObject;

/**
 * Reports a relation the construction found between two elements, such as a point lying on a
 * line; its text is the sentence shown to the user.
 */
public class PortEvent extends EventObject {

    private AbstractHolder relation;

    public PortEvent(Construction source, AbstractHolder relation) {
        super(source);
        this.relation = relation;
    }

    public AbstractHolder getPort() {
        return relation;
    }

    public String toString() {
        return String.valueOf(relation);
    }
}
