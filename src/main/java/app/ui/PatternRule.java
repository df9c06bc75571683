package app.ui;

import java.util.Arrays;
import java.util.Vector;

/**
 * The condition a phrase puts on the next argument of a command: an object of one kind that
 * takes part in a given way, for commands of the given kinds. "durch" asks a line or circle for a
 * point it passes through; "senkrecht auf" asks a line for the line it stands perpendicular to.
 */
public class PatternRule extends ConstraintBase {
    private final Integer type;
    private final int role;
    private final Integer[] commandTypes;

    /**
     * @param priority the priority of the reading
     * @param type the kind of object the argument takes
     * @param role how it takes part (ConstraintBase.INCIDENT, MEETING, PERPENDICULAR, CENTRE)
     * @param commandTypes the kinds of command the condition can be put on
     */
    public PatternRule(int priority, Integer type, int role, Integer[] commandTypes) {
        super(priority);
        this.type = type;
        this.role = role;
        this.commandTypes = commandTypes.clone();
    }

    public Vector getAllowedTypes() {
        return new Vector(Arrays.asList(commandTypes));
    }

    public String getTypeName() {
        return "ConPattern " + IdNames.nameOf(type) + "/" + role;
    }

    public boolean accepts(Integer t) {
        return type.equals(t);
    }

    public int getArity() {
        return 1;
    }

    public int getRole() {
        return role;
    }

    public IntegerCollection copy() {
        return new PatternRule(getCount(), type, role, commandTypes);
    }
}
