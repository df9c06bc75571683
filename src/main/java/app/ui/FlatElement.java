package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * An element given by homogeneous coordinates: a point, or a line, whose coordinates are those
 * of the line's equation. A point p lies on a line l exactly when the dot product of their
 * coordinates vanishes.
 */
public abstract class FlatElement extends StyledElement {

    /**
     * Off: segments are not tested against fine incidence conditions.
     */
    public static boolean segmentsAreFine = false;

    /**
     * Whether the label is shown. The fourth argument, 3, is the number runWith and
     * evaluateWith switch on.
     */
    public static final Undoable labeledProperty = new BooleanParameter(1, 0, 9, 3, true);

    /** Relative tolerance of the incidence and equality tests. */
    public static final double EPSILON = 1e-10;

    public Vec coords = new Vec();

    /** Where the label sits relative to the element. */
    public ConstraintState labelPos = new ConstraintState(this);

    /** Gives the element another label state (a velocity arrow does so for its tip). */
    /**
     * The coordinates are the state of a point or line.
     */
    public void addEventHandler(Container2 container) {
        super.addEventHandler(container);
        container.add(coords);
    }

    public void removeEventHandler(Container2 container) {
        super.removeEventHandler(container);
        container.remove(coords);
    }

    public void setConstraint(ConstraintState c) {
        labelPos = c;
    }

    private Vector attributeList;

    public Vector getAttributeList() {
        // Built once; subclasses append their own attributes to the same list.
        if (attributeList == null) {
            attributeList = super.getAttributeList();
            attributeList.add(labeledProperty);
        }
        return attributeList;
    }

    public void runWith(Undoable operator, Value value) throws CinderellaException, UnsupportedAttributeException {
        if (operator.getBottom() == 3) {
            appearance.setLabeled(value.asBoolean());
        } else {
            super.runWith(operator, value);
        }
    }

    public Object evaluateWith(Undoable operator, AttributeContext context) throws UnsupportedAttributeException {
        if (operator.getBottom() == 3) {
            return appearance.labeled ? Boolean.TRUE : Boolean.FALSE;
        }
        return super.evaluateWith(operator, context);
    }

    /**
     * Coordinates that are zero or not finite describe no element.
     */
    public boolean isDefined() {
        return !coords.isDegenerate();
    }

    /**
     * A point and a line are compatible when the point lies on the line, that is, when the dot
     * product of their coordinates vanishes.
     */
    public boolean isCompatibleWith(PGElement other) {
        if (other instanceof FlatElement
                && (this instanceof PGPoint) != (other instanceof PGPoint)) {
            Vec a = coords, b = ((FlatElement) other).coords;
            double re = a.real1 * b.real1 - a.imag1 * b.imag1 + a.real2 * b.real2 - a.imag2 * b.imag2
                    + a.real3 * b.real3 - a.imag3 * b.imag3;
            double im = a.real1 * b.imag1 + a.imag1 * b.real1 + a.real2 * b.imag2 + a.imag2 * b.real2
                    + a.real3 * b.imag3 + a.imag3 * b.real3;
            double scale = Math.sqrt(a.lengthSquared() * b.lengthSquared());
            return scale != 0.0 && Math.sqrt(re * re + im * im) <= EPSILON * scale;
        }
        return super.isCompatibleWith(other);
    }

    /**
     * Two points, or two lines, are the same when their coordinates are proportional.
     */
    public boolean isReachableFrom(PGElement other) {
        if (other instanceof FlatElement
                && (this instanceof PGPoint) == (other instanceof PGPoint)) {
            Vec a = coords, b = ((FlatElement) other).coords;
            double scale = a.lengthSquared() * b.lengthSquared();
            return scale != 0.0 && new Vec().cross(a, b).lengthSquared() <= EPSILON * EPSILON * scale;
        }
        return super.isReachableFrom(other);
    }

    /**
     * Only elements that are shown and defined can be drawn or used to place other drawings.
     */
    public boolean isDisplayable() {
        return showing && isDefined();
    }
}
