package app.ui;

/**
 * The identifier of a point the text input makes as the intersection of two objects.
 */
public interface ConIntersectionType extends ScriptValueWithIndex {
}
