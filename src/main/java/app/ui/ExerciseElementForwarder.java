/*
 * Forwards each step added to or removed from an exercise to the DispatcherTool's attach or
 * detach.
 */
package app.ui;

public class ExerciseElementForwarder implements ElementListener {
	private final DispatcherTool dispatcherTool;
	public ExerciseElementForwarder(DispatcherTool dispatcherTool) {
		this.dispatcherTool = dispatcherTool;
	}
	public void handleAdded(ExerciseStep2 ge) {
		dispatcherTool.attach(ge);

	}

	public void handleRemoved(ExerciseStep2 ge) {
		dispatcherTool.detach(ge);
	}
}
