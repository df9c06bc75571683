package app.ui;

/**
 * Combines ComponentLike and Binding into one type and declares nothing further.
 */
public interface CompositeElement extends ComponentLike, Binding {

}
