package app.ui;

/**
 * Provider of tasks derived from Task.
 */
public interface Provider {
    /**
     * Fetches a task.
     */
    Task get();
}
