/*
 * Callback pair invoked when an ExerciseStep2 element is added or removed.
 */
package app.ui;

public interface ElementListener {
    public void handleAdded(ExerciseStep2 el);

    public void handleRemoved(ExerciseStep2 el);
}
