/*
 * On each action event, creates a fresh ExerciseScriptStep and passes it to the editor's addHint,
 * which appends it as the exercise's last step.
 */
package app.ui;

import de.telnetec.geometry.exercises.ExerciseScriptStep;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AddScriptListener implements ActionListener {
	
	public AddScriptListener(ExerciseEditor editor) {
		this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent e) {
    ExerciseScriptStep step = new ExerciseScriptStep();
    ExerciseEditor.addHint(editor, step);
  }
	
	private final ExerciseEditor editor;

}
