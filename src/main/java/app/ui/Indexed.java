package app.ui;

/**
 * Interface for objects that can return an index.
 */
public interface Indexed {
    int index();
}
