package app.ui;

import de.telnetec.geometry.PGConic;
import de.telnetec.math.Vec;

/**
 * A circular arc: the conic through three points, drawn only from the first point (pointA)
 * through the second (pointB) to the third (pointC). arcStart and arcEnd are the same vectors as
 * pointA and pointC.
 */
public class ArcConic extends PGConic {

    public Vec pointA = new Vec();
    public Vec pointB = new Vec();
    public Vec pointC = new Vec();

    public Vec arcStart = pointA;
    public Vec arcEnd = pointC;

    /** Whether the views draw the arc with the renderer of whole conics, clipped to the arc. */
    public boolean useConicRenderer;

    public String getTypeCode() {
        return "Arc";
    }

    public DrawableElement createPrimitive(Visitor visitor) {
        return visitor.createFor(this);
    }
}
