/*
 * Throwable raised when an element cannot handle an attribute; it records the element, attribute
 * and value, and its message names the element and attribute.
 */
package app.ui;

public class UnsupportedAttributeException extends Throwable {
    private ScriptableElement owner;
    private Undoable attribute;
    private Value value;

    public UnsupportedAttributeException(
            ScriptableElement element, Undoable attribute, Value value) {
        this.owner = element;
        this.attribute = attribute;
        this.value = value;
    }

    public String toString() {
        return "Unsupported Attribute: " + owner + " cannot handle "
                + attribute;
    }
}
