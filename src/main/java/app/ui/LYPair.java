package app.ui;

/**
 * Two steps of an exercise that are linked: the first has the second among its previous steps.
 */
public class LYPair {

    private final ExerciseStep2 first;
    private final ExerciseStep2 second;

    public LYPair(ExerciseStep2 first, ExerciseStep2 second) {
        this.first = first;
        this.second = second;
    }

    public ExerciseStep2 getFirst() {
        return first;
    }

    public ExerciseStep2 getSecond() {
        return second;
    }

    public String toString() {
        return first + " -> " + second;
    }
}
