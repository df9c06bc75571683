package app.ui;

public class ValueAssignCommand extends Action {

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
     * Skippable when there is no owner or the owner does not hold value.
     */
    public boolean canSkip() {
        return owner == null || !owner.contains(value);
    }

    /**
     * value is removed from the object owner.copy() returns, and the command is built on that
     * object.
     */
    public Action duplicate() {
        ObjectStore objectstore = owner.copy();
        objectstore.remove(value);
        return new ValueAssignCommand(objectstore, value);
    }

    /**
     * Compares by identity, not equals.
     */
    public boolean isSameAs(Action action) {
        return action instanceof ValueAssignCommand && ((ValueAssignCommand) action).value == value;
    }
}
