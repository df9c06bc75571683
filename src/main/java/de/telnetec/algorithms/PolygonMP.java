package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.ObservableDouble;
import app.ui.PolygonElement;

import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The regular polygon (or star, {n/k}) about a centre with a first corner: the other corners are
 * the first one turned about the centre by 2 pi k / n, again and again. The turn is the product
 * of the reflections in two lines through the centre at the angle pi k / n: the join of centre and
 * corner, and the line at that angle to it; so the polygon is regular in every geometry. Inputs:
 * the centre, the corner, and (where the tool gives them) those two lines.
 * <p>
 * Its state is how many of these polygons fit round a corner, 2 pi over the interior angle; the
 * tool snaps to sizes where that is a whole number, which tile the plane.
 */
public class PolygonMP extends ConstructionAlgorithm implements MultiAddable {

    protected int sides = 5;
    protected int step = 1;

    private final ObservableDouble state = new ObservableDouble("polygons", 0.0);

    public PolygonMP() {
    }

    protected PolygonMP(int sides, int step) {
        this.sides = sides;
        this.step = step;
    }

    protected PGElement[] newOutputs() {
        PolygonElement polygon = new PolygonElement();
        for (int i = 0; i < sides; i++) {
            PGPoint corner = new PGPoint();
            corner.algorithm = this;
            polygon.points.addElement(corner);
        }
        return new PGElement[] {polygon};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        PolygonElement polygon = (PolygonElement) outputs[0];
        Vec center = coordsOf(0), first = coordsOf(1);
        Vec join, turned;
        if (inputs.length >= 4) {
            join = coordsOf(2);
            turned = coordsOf(3);
        } else {
            join = new Vec().cross(center, first);
            turned = Projective.lineAtAngle(geometry, join, center, new Complex(Math.PI * step / sides, 0.0),
                    new Vec());
        }
        Vec corner = new Vec(first);
        for (int i = 0; i < sides; i++) {
            ((PGPoint) polygon.points.elementAt(i)).coords.assign(corner);
            Vec mirrored = Projective.reflect(geometry, join, corner, new Vec());
            corner = Projective.unit(Projective.reflect(geometry, turned, mirrored, new Vec()));
        }
        state.setValue(polygonsAtCorner(polygon));
    }

    /**
     * 2 pi over the interior angle. In the plane that angle is pi (n - 2k) / n; in the
     * hyperbolic (elliptic) plane, with R the distance from the centre to a corner, cot(alpha / 2) =
     * cosh R tan(pi k / n) (cos R in place of cosh R).
     */
    private double polygonsAtCorner(PolygonElement polygon) {
        double interior;
        double[] w = Projective.pointWeights(geometry);
        if (w == null) {
            interior = Math.PI * (sides - 2 * step) / sides;
        } else {
            Complex r = new Complex();
            geometry.distance(coordsOf(0), coordsOf(1), r);
            double size = geometry instanceof Hyperbolic ? Math.cosh(r.real) : Math.cos(r.real);
            interior = 2.0 * Math.atan(1.0 / (size * Math.tan(Math.PI * step / sides)));
        }
        return interior > 0 ? 2.0 * Math.PI / interior : 0.0;
    }

    public int getSides() {
        return sides;
    }

    public ObservableDouble getState() {
        return state;
    }

    /** Whether the polygon has been computed from two distinct points. */
    public boolean isValid() {
        return outputs.length > 0 && hasInputs() && !coordsOf(0).sameAs(coordsOf(1));
    }

    /** The whole number of polygons round a corner that the state is near to (3 to 15), or 0. */
    public int sidesFor(double value) {
        long n = Math.round(value);
        if (n < 3 || n > 15 || Math.abs(value - n) > 0.1) {
            return 0;
        }
        return (int) n;
    }

    /**
     * The distance from the centre to a corner (as it shows in the model, from a centre at the
     * origin) at which exactly count polygons fit round a corner: cosh R (or cos R) = cot(pi / n)
     * cot(alpha / 2) for the interior angle alpha = 2 pi / count. 0 in the Euclidean plane, where
     * the angle does not depend on the size.
     */
    public double radiusFor(int count) {
        double[] w = Projective.pointWeights(geometry);
        if (w == null) {
            return 0.0;
        }
        double c = 1.0 / Math.tan(Math.PI * step / sides) / Math.tan(Math.PI / count);
        if (geometry instanceof Hyperbolic) {
            if (c <= 1.0) {
                return 0.0;
            }
            double r = Math.log(c + Math.sqrt(c * c - 1.0));
            return Math.tanh(r);
        }
        if (Math.abs(c) > 1.0) {
            return 0.0;
        }
        return Math.tan(Math.acos(c));
    }

    // ---- the Add tool: centre first, then a corner

    public int getKind() {
        return 0;
    }

    public boolean acceptsInput(ElementSet selection) {
        return selection.countPoints() == 2 && (selection.countAll() == 2
                || (selection.countAll() == 4 && selection.countLines() == 2));
    }

    public void setInput(ElementSet elements) {
        if (elements.countLines() == 2) {
            setInputs(new PGElement[] {elements.getPoint(0), elements.getPoint(1), elements.getLine(0),
                    elements.getLine(1)});
        } else {
            setInputs(new PGElement[] {elements.getPoint(0), elements.getPoint(1)});
        }
    }
}
