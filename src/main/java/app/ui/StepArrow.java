package app.ui;

/**
 * An arrow of an exercise: the link Exercise.connect made between two steps; the exercise editor
 * draws it from the first step to the second.
 */
public class StepArrow extends LYPair {

    public StepArrow(ExerciseStep2 first, ExerciseStep2 second) {
        super(first, second);
    }
}
