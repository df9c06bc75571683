package app.ui;

/**
 * Callback that receives a value.
 */
public interface Callback {
    void invoke(Value valueParam, boolean flag, Object data);
}
