package app.geometry;

import app.ui.NoteElement;

import de.telnetec.math.Vec;

/**
 * A function element: a note whose map of points is the value of a function at the point.
 */
public abstract class FunctionBase extends NoteElement {

    /** The value of the function at the point; the vector returned may be reused. */
    public abstract Vec evaluate(Vec point);

    public Vec transform(Vec point) {
        return evaluate(point);
    }
}
