package app.ui;

/**
 * An object of the text input that makes or extends the commands of a script builder. A creator
 * that offers no kind of its own makes points.
 */
public interface CommandSource extends ConnectableObject {

    /** The kind a creator offers when it names no other: a point. */
    Integer DEFAULT_ITEM = Anonymizable.POINT;
}
