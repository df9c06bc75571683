package app.geometry;

import app.ui.NoteElement;

import de.telnetec.math.Vec;

/**
 * A function element: a note whose map of points is the value of a function at the point.
 */
public abstract class FunctionBase extends NoteElement {

    private final Vec scriptPoint = new Vec(), image = new Vec();

    /** The value of the function at the point; the vector returned may be reused. */
    public abstract Vec evaluate(Vec point);

    /** The function reads and gives points as the scripts see them, with y turned. */
    public Vec transform(Vec point) {
        return image.assign(evaluate(scriptPoint.assign(point).negateY())).negateY();
    }
}
