/*
 * On each action event, creates a fresh TextHint and passes it to the editor's addHint, which
 * appends it as the exercise's last step.
 */
package app.ui;

import de.telnetec.geometry.exercises.TextHint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AddTextHintListener implements ActionListener {
	
	public AddTextHintListener(ExerciseEditor editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
    TextHint step = new TextHint();
    ExerciseEditor.addHint(editor, step);
  }
	
	private final ExerciseEditor editor;

}
