package app.geometry;

import app.ui.ParserFactory;
import app.ui.TextChain;

public interface Visitor extends ParserFactory {
    /**
     * This is the single callback; PatternMatcher leaves it abstract for subclasses.
     */
    public void visit(TextChain n);

    /** A parser factory configures a chain by visiting it. */
    default void configure(TextChain chain) {
        visit(chain);
    }
}
