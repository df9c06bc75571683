/*
 * Command that pushes one value onto an object store when executed and counts as the same as
 * another command holding the same value reference.
 */
package app.ui;

public class ValueAssignCommand extends Command {

    private ObjectStore owner;
    private Object value;

    public ValueAssignCommand(ObjectStore objectstore, Object obj) {
        value = obj;
        owner = objectstore;
    }

    public boolean execute() {
        owner.push(value);
        return true;
    }

    public String toString() {
        return owner + " ---> " + value;
    }

    /**
     * Worth keeping when there is no owner or the owner does not hold value yet.
     */
    public boolean isUsable() {
        return owner == null || !owner.contains(value);
    }

    /**
     * Builds the copy on owner.copy() with the value removed; unlike isUsable this needs a
     * non-null owner.
     */
    public Command copy() {
        ObjectStore objectstore = owner.copy();
        objectstore.remove(value);
        return new ValueAssignCommand(objectstore, value);
    }

    public boolean sameAs(Command action) {
        // Equality is by reference, so equal but distinct values count as different.
        return action instanceof ValueAssignCommand && ((ValueAssignCommand) action).value == value;
    }
}
