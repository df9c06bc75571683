package app.ui;

/**
 * A movable algorithm whose output runs along a road: the first input of the algorithm (the line
 * a point lies on, the circle it runs around, the point a line turns about). A locus with such a
 * mover needs no road to be chosen.
 */
public interface ToolHandler extends ElementHandler {
}
