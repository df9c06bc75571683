package app.ui;

import de.telnetec.math.Vec;

/**
 * A geometry in which a conic has a centre that points can turn about: arcs and the animation of
 * a point along a circle need one.
 */
public interface Constraint {

    /**
     * Sets centre to the centre of the conic.
     */
    public void setPoint(Matrix conic, Vec centre);
}
