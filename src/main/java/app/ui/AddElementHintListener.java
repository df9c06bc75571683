/*
 * On each action event, creates a fresh ElementHint and passes it to the editor's addHint, which
 * appends it as the exercise's last step.
 */
package app.ui;

import de.telnetec.geometry.exercises.ElementHint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AddElementHintListener implements ActionListener {
	
	public AddElementHintListener(ExerciseEditor editor) {
		this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent e) {
    ElementHint step = new ElementHint();
    ExerciseEditor.addHint(editor, step);
  }
	
	private final ExerciseEditor editor;

}
