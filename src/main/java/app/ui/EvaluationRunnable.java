package app.ui;

/**
 * Shows a compile result in the script editor on the event thread: for a parse error the editor
 * selects the text range the error reports.
 */
public class EvaluationRunnable implements Runnable {

	private Evaluable2 evaluable;

	private ScriptEditorPanel editor;

	public EvaluationRunnable(Evaluable2 evaluable, ScriptEditorPanel editor) {
		this.evaluable = evaluable;
		this.editor = editor;
	}

	public void run() {
		if (evaluable instanceof LabeledPoint) {
			LabeledPoint error = (LabeledPoint) evaluable;
			editor.selectRange(error.getX(), error.getY() + 1);
		}
	}
}
