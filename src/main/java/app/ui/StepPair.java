/*
 * Holds two ExerciseStep2 values, fixed at construction and read through getFirst and getSecond.
 */
package app.ui;

public class StepPair {
	private ExerciseStep2 first;
	private ExerciseStep2 second;

	public StepPair(ExerciseStep2 first, ExerciseStep2 second) {
		this.first = first;
		this.second = second;
	}
	
	public ExerciseStep2 getFirst() {
		return first;
	}
	
	public ExerciseStep2 getSecond() {
		return second;
	}

}
