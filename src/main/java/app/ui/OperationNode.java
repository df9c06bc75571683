package app.ui;

/**
 * An identifier given to a command of the text input by the script builder itself: the priority
 * of the reading, the kind and the name of the object. Without a name it asks for one.
 */
public class OperationNode implements ScriptValueWithIndex {
    private final int operation;
    private final Integer type;
    private final String name;

    public OperationNode(int operation, Integer type, String name) {
        this.operation = operation;
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return name == null;
    }

    public int getOperation() {
        return operation;
    }

    public String toString() {
        return "Id " + IdNames.nameOf(type) + " '" + name + "' (" + operation + ")";
    }
}
