package app.ui;

/**
 * Listener of a {@link StrokeSequence}: it gets each stroke when the stroke starts, before any of
 * its points, and then every point added to it.
 */
public interface ElementVisitor2 {

	/** A new stroke starts; later points belong to it. */
	public void visit(ElementSequence stroke);

	/** A point was added to the current stroke. */
	public void visit(Coordinates point);
}
