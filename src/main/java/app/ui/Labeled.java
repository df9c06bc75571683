package app.ui;

/**
 * Visitor element that also exposes a label string.
 */
public interface Labeled extends ElementVisitor2 {
    public String getLabel();
}
