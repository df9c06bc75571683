package app.ui;

import de.telnetec.math.Vec;

/**
 * An element that maps points: a transformation made from point pairs, a composition, a function
 * typed as a script.
 */
public interface Transformation {

    /** The image of the point, as homogeneous coordinates; the vector returned may be reused. */
    public Vec transform(Vec point);
}
