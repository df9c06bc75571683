package app.ui;

import de.telnetec.math.Vec;

/**
 * An angle: its vertex, the directions of its two arms (points at infinity) and, as the value of
 * the number it is, its size in radians, measured from the first arm to the second.
 */
public class FlagElement extends NumberElement {

    public Vec vertex = new Vec();
    public Vec firstDirection = new Vec();
    public Vec secondDirection = new Vec();

    /** Whether the angle runs counterclockwise (on the screen) from the first arm to the second. */
    public boolean positiveOrientation = true;

    /** The size in the angle format of the texts: degrees, radians or multiples of pi. */
    public String getLocation(AttributeContext context) {
        return context.formatAngle(value);
    }

    public String getTypeCode() {
        return "w";
    }

    public DrawableElement createPrimitive(Visitor visitor) {
        return visitor.createFor(this);
    }
}
