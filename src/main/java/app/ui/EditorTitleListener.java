/*
 * Keeps the editor window's title in step with the dispatcher: every dispatcher change sets the
 * title from titleFor applied to the localized editor name.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

public class EditorTitleListener implements DispatcherListener {
	
	public EditorTitleListener(ExerciseEditor editor) {
		this.editor = editor;
	}

	public void dispatcherChanged(Dispatcher dispatcher) {
    ExerciseEditor.getFrame(editor).setTitle(
        dispatcher.titleFor(Localizer.lookup("exerciseeditor")));
  }
	
	private final ExerciseEditor editor;
}
