package app.ui;

import java.util.Vector;

/**
 * The condition of an intersection point on one of the two objects it lies on: a line or a
 * circle, which meets the other one there ("Schneide g und h").
 */
public class ModeIcon extends ConstraintBase {
    private final Vector allowedTypes = new Vector(1);

    public ModeIcon(int priority) {
        super(priority);
        allowedTypes.add(Anonymizable.POINT);
    }

    public Vector getAllowedTypes() {
        return allowedTypes;
    }

    public String getTypeName() {
        return "ConIntersection";
    }

    public boolean accepts(Integer type) {
        return Anonymizable.LINE.equals(type) || Anonymizable.CIRCLE.equals(type);
    }

    public int getArity() {
        return 1;
    }

    public int getRole() {
        return MEETING;
    }

    public IntegerCollection copy() {
        return new ModeIcon(getCount());
    }
}
