package app.geometry;

public interface Visitor {
    /**
     * This is the single callback; PatternMatcher leaves it abstract for subclasses.
     */
    public void visit(MatchTree n);
}
