package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.Matrix;
import app.ui.NumberElement;
import app.ui.PolygonElement;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The area enclosed by a polygon or a conic, as a number. A polygon's area comes from its
 * corners (the shoelace formula), an ellipse's from its matrix M with the quadratic part A:
 * pi |det M| / det(A)^(3/2). Curves that enclose nothing (hyperbolas, parabolas) have no area.
 */
public class Area extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new NumberElement()};
    }

    protected int requiredInputs() {
        return 1;
    }

    protected void computeOutputs() {
        Complex value = ((NumberElement) outputs[0]).value;
        if (inputs[0] instanceof PolygonElement) {
            value.assign(polygonArea((PolygonElement) inputs[0]), 0.0);
        } else if (inputs[0] instanceof PGConic) {
            value.assign(conicArea(((PGConic) inputs[0]).matrix), 0.0);
        }
    }

    static double polygonArea(PolygonElement polygon) {
        int n = polygon.points.size();
        double twice = 0.0;
        for (int i = 0; i < n; i++) {
            Vec a = new Vec(((PGPoint) polygon.points.elementAt(i)).coords).dehomogenize();
            Vec b = new Vec(((PGPoint) polygon.points.elementAt((i + 1) % n)).coords).dehomogenize();
            twice += a.real1 * b.real2 - b.real1 * a.real2;
        }
        return Math.abs(twice) / 2.0;
    }

    static double conicArea(Matrix m) {
        double quadratic = m.m00r * m.m11r - 0.25 * (m.m01r + m.m10r) * (m.m01r + m.m10r);
        if (quadratic <= 0.0) {
            return Double.NaN;
        }
        return Math.PI * Math.abs(m.determinant()) / Math.pow(quadratic, 1.5);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 1 && (selection.countConics() == 1 || selection.countArcs() == 1);
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.countConics() == 1 ? (PGElement) selection.getConic(0)
                : (PGElement) selection.getArc(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countConics() + selection.countArcs(), 1);
    }
}
