package app.ui;

/**
 * The identifier of a command of the text input: the kind and the name of the object the command
 * makes, and the priority of the reading that named it.
 */
public interface ScriptValueWithIndex {

    /** The kind of the object, one of the kinds of {@link Anonymizable}. */
    Integer getType();

    /** The name of the object, or null while it has none. */
    String getName();

    /** The same as getName. */
    default String getLabel2() {
        return getName();
    }

    /** Whether the object still needs a name: the script builder then gives it an unused one. */
    boolean isEnabled();

    /** The priority of the reading that named the object; it stays when the object is renamed. */
    int getOperation();

    /** What the identifier adds to the score of its command: its priority. */
    default int size() {
        return getOperation();
    }
}
