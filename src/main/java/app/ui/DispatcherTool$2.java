package app.ui;

public class DispatcherTool$2 extends ResettableComponent {

	private final Exercise exercise;
	private final DispatcherTool dispatcherTool;
	public DispatcherTool$2(DispatcherTool dispatcherTool, Exercise exercise) {
		this.dispatcherTool = dispatcherTool;
		this.exercise = exercise;
	}
	/**
	 * Runs from the update queue and hands the stored exercise to the tool.
	 */
	public void reset() {
		dispatcherTool.setExercise(exercise);
	}

	public void execute() {
		reset();
	}

}
