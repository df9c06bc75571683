package app.geometry;

/**
 * The steps on the undo history that a tool bar button can perform (ButtonFactory.createAction).
 */
public class EditAction {

	/** Takes the last step back. */
	public static final int UNDO = 0;

	/** Does the step taken back last again. */
	public static final int REDO = 1;

	/** Forgets all steps. */
	public static final int CLEAR = 2;

	private EditAction() {
	}
}
