package app.ui;

/**
 * A state store whose copy is again an Editor; undoable edits keep one before and one after a
 * change.
 */
public interface Editor extends ObjectStore {

	public Editor copy();
}
