/*
 * Deferred task that shows the static current exercise tool when executed; the stored editor is
 * not used.
 */
package app.ui;

public class ShowCurrentExerciseTask extends ResettableComponent {
	
	public ShowCurrentExerciseTask(ExerciseEditor editor) {
		this.editor = editor;
	}

	public void perform() {
    ExerciseEditor.getCurrentExercise().show();
  }

	public void execute() {
		perform();
	}
	
	private final ExerciseEditor editor;

}
