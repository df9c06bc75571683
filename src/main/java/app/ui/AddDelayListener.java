/*
 * On each action event, creates a fresh DelayStep and passes it to the editor's addHint, which
 * appends it as the exercise's last step.
 */
package app.ui;

import de.telnetec.geometry.exercises.DelayStep;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AddDelayListener  implements ActionListener {
	
	public AddDelayListener(ExerciseEditor editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
    DelayStep step = new DelayStep();
    ExerciseEditor.addHint(editor, step);
  }
	
	private final ExerciseEditor editor;

}
