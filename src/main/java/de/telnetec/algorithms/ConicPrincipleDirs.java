package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.Matrix;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

/**
 * The principal axes of a conic: the lines through its centre along the eigenvectors of its
 * quadratic part. The first output runs along the direction at angle t = atan2(2b, a - d) / 2 for
 * the quadratic part [[a, b], [b, d]], the second perpendicular to it.
 */
public class ConicPrincipleDirs extends ConstructionAlgorithm implements Definable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGLine(), new PGLine()};
    }

    protected int requiredInputs() {
        return 1;
    }

    protected void computeOutputs() {
        Matrix m = matrixOf(0);
        Vec center = new Vec().assignFromConic(m);
        double b = 0.5 * (m.m01r + m.m10r);
        double t = 0.5 * Math.atan2(2.0 * b, m.m00r - m.m11r);
        Vec first = new Vec(Math.cos(t), Math.sin(t), 0.0);
        Vec second = new Vec(-Math.sin(t), Math.cos(t), 0.0);
        Projective.unit(output(0).cross(center, first));
        Projective.unit(output(1).cross(center, second));
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 1 && selection.countConics() == 1;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getConic(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countConics(), 1);
    }
}
