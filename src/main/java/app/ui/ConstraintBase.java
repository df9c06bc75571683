package app.ui;

import app.geometry.Command;

import java.util.Collection;
import java.util.Vector;

/**
 * A condition that a word of the text input puts on an argument of the command before it
 * ("durch" asks for a point the line or circle passes through): the kinds of command it can be put
 * on, the kinds of object it takes, and how the object takes part.
 */
public abstract class ConstraintBase extends PrioritizedList implements IntegerCollection {

    /** The object lies on the one the command makes (or the one lies on the other). */
    public static final int INCIDENT = 0;
    /** The object meets another one in the point the command makes. */
    public static final int MEETING = 1;
    /** The object stands perpendicular to the line the command makes. */
    public static final int PERPENDICULAR = 2;
    /** The object is the centre of the circle the command makes. */
    public static final int CENTRE = 3;

    public ConstraintBase(int priority) {
        setPriority(priority);
    }

    /** The priority, which a copy takes over. */
    public int getCount() {
        return getPriority();
    }

    /** The kinds of command the condition can be put on. */
    public abstract Vector getAllowedTypes();

    public abstract String getTypeName();

    /** Whether an object of the kind can fill the argument. */
    public abstract boolean accepts(Integer type);

    public abstract int getArity();

    /** How the object takes part: INCIDENT, MEETING, PERPENDICULAR or CENTRE. */
    public int getRole() {
        return INCIDENT;
    }

    public boolean contains(Integer type) {
        return type != null && accepts(type);
    }

    public int size() {
        return getArity();
    }

    public String getLabel() {
        return getTypeName() + " (" + getIndex() + ")";
    }

    /**
     * Puts a new argument under this condition on the last command of a copy of the builder, where
     * the command's kind allows it and the command can still be built with it; otherwise there is
     * no alternative.
     */
    public Collection collectFor(ScriptBuilder builder) {
        Vector result = new Vector(1);
        Command last = builder.lastCommand();
        if (last != null && last.key != null && getAllowedTypes().contains(last.key)
                && last.checkWith(this)) {
            ScriptBuilder copy = builder.copy();
            copy.lastCommand().addElement(new TextConstraint(this));
            result.add(copy);
        }
        return result;
    }
}
