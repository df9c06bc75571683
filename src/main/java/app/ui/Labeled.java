package app.ui;

/**
 * Visitor element that also exposes a label string.
 */
public interface Labeled extends ElementVisitor2 {
    public String getLabel();

    /**
     * Starts listening to the given sequence, so the feature is computed for each of its strokes.
     */
    public void attach(StrokeSequence sequence);
}
