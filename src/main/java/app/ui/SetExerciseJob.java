/*
 * Queued job that hands its exercise to the DispatcherTool; execute and reset both call
 * setExercise with the same exercise.
 */
package app.ui;

public class SetExerciseJob extends ResettableComponent {

	private final Exercise exercise;
	private final DispatcherTool dispatcherTool;
	public SetExerciseJob(DispatcherTool dispatcherTool, Exercise exercise) {
		this.dispatcherTool = dispatcherTool;
		this.exercise = exercise;
	}
	public void reset() {
		dispatcherTool.setExercise(exercise);
	}

	public void execute() {
		reset();
	}

}
