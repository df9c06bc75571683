package app.ui;

/**
 * Mediator between a callback and a component. Implementors bind call backs 
 * to components that are invoked when the state of the component changes.
 */
public interface Binding {

    /**
     * Binds the callback.
     *
     * @param callback a <code>Callback</code> value
     */
    public void bind(Callback callback);

    /**
     * Sets the new value to the component to which this binding is bound.
     *
     * @param newValue a <code>Object</code> new value.
     */
    public void setValue(Object newValue);
}
