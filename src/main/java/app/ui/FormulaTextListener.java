/*
 * Copies the formula editor's full text into the dispatcher's exercise on every text change and
 * marks the kernel modified, so each keystroke updates the stored task text.
 */
package app.ui;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class FormulaTextListener implements TextListener {
	
	public FormulaTextListener(ExerciseEditor editor, FormulaEditor formulaEditor) {
		this.editor = editor;
		this.formulaEditor = formulaEditor;
	}
	
	public void textValueChanged(TextEvent e) {
    ExerciseEditor.getDispatcher(editor).getExercise().setText(formulaEditor.getText());
    ExerciseEditor.getDispatcher(editor).kernel.modified = true;
  }
	
	private final FormulaEditor formulaEditor;
	
	private final ExerciseEditor editor;

}
