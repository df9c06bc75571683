/*
 * A polygon element whose corners are the PGPoints in points. It adds line size and fill
 * attributes to the attribute list, treats command code 12 as line size in runWith and
 * evaluateWith, and passes other codes to the superclass. isDefined also updates the hidden and
 * enabled flags. setAppearance moves the stroke settings over to the fill before forcing the color
 * code to 1.
 */
package app.ui;

import app.geometry.ColorSource;
import app.ui.Visitor;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.util.Vector;

public class PolygonElement extends StyledElement implements Indexed {
    public Vector points = new Vector();

    /**
     * Built on the first getAttributeList call and returned on every later call, so callers share
     * one Vector.
     */
    private Vector cachedTypes;

    /*)
     * <li>Gebe die Anzahl der Ecken zurück.
     */
    public int index() {
        return points.size();
    }

    public Vector getAttributeList() {
        if (cachedTypes == null) {
            cachedTypes = super.getAttributeList();
            cachedTypes.add(PGLine.lineSizeProperty);

            cachedTypes.add(PGElement.FILL_COLOR_ATTR);
            cachedTypes.add(PGElement.FILL_VISIBILITY_ATTR);
            cachedTypes.add(PGElement.LINK_VISIBILITY_ATTR);
        }
        return cachedTypes;
    }

    public void runWith(Undoable command, Value value) throws CinderellaException, UnsupportedAttributeException {
        // The algorithm is updated before the command is applied, whatever the command code.
        algorithm.update();
        switch (command.getBottom()) {
        case 12:
            appearance.setLineSize(value.asInt());
            break;
        default:
            super.runWith(command, value);
        }
    }

    public Object evaluateWith(Undoable kommand, AttributeContext trabant) throws UnsupportedAttributeException {
        switch (kommand.getBottom()) {
        case 12:
            // Boxed line size for attribute code 12.
            return new Integer(appearance.getLineSize());
        default:
            return super.evaluateWith(kommand, trabant);
        }
    }

    public boolean isDefined() {
        boolean ret = true;
        for (int i = 0; i < points.size(); i++) {
            // The loop goes on past the first invalid corner, and ret stays false once false; an
            // empty polygon counts as defined.
            ret = ret && ((PGPoint) points.elementAt(i)).coords.isValid();
        }
        // hidden becomes true only when the element was enabled, has just become undefined and has
        // nonzero visibility; it reads the old enabled value, so it must run before enabled is
        // overwritten.
        hidden = enabled && !ret && appearance.visibility != 0;
        enabled = ret;
        return ret;
    }

    public boolean isReachableFrom(PGElement dl) {
        if (dl instanceof PolygonElement) {
            PolygonElement that = (PolygonElement) dl;
            // Matches only another polygon with the same corner count whose corners agree in order
            // within 1e-07; the same corners starting at a different index do not match.
            if (points.size() != that.points.size()) {
                return false;
            }
            for (int i = 0; i < points.size(); i++) {
                PGPoint p1 = (PGPoint) points.elementAt(i);
                PGPoint p2 = (PGPoint) that.points.elementAt(i);
                // The negated comparison also rejects a NaN distance.
                if (!(p1.coords.distance(p2.coords) < 1e-07)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isCompatibleWith(PGElement pg) {
        return false;
    }

    public String getTypeCode() {
        return "Poly";
    }

    public DrawableElement createPrimitive(Visitor visitor) {
        return visitor.createFor(this);
    }

    public Color getLineColor(StyleProperties q, ColorSource tw1) {
        // The dispatcher's color scheme picks the color from q's thickness and x ratio.
        return dispatcher.colorScheme.colorFor(q.thickness, q.getRatioX());
    }

    public String setAppearance(Complex color, Complex prop1, Complex prop2, Complex prop3, Complex prop4, Complex prop5,
            Boolean hidden, Boolean colorSpace) {
        if (Dispatcher.legacyFormat) {
            // correct color code
            color.real = ColorSource.PASTEL_INDEX[(int) color.real];
        }
        super.setAppearance(color, prop1, prop2, prop3, prop4, prop5, hidden, colorSpace);
        // These three lines copy visibility, color code and stroke color into the fill settings,
        // and then the stroke color code is forced to 1, so the given color ends up as the fill.
        appearance.setVisibilityFill(appearance.getVisibility());
        appearance.setFillCode(appearance.getColorCode());
        appearance.setFillColor(appearance.getStrokeColor());

        appearance.setColorCode(1);
        return appearance.toString();
    }
}
