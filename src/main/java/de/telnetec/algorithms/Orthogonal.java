package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;

/**
 * The line through a point perpendicular to a line, in the geometry of the algorithm. Inputs: the
 * line, then the point.
 */
public class Orthogonal extends ConstructionAlgorithm implements MultiAddable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGLine()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        Projective.perpendicular(geometry, coordsOf(0), coordsOf(1), output(0));
    }

    public int getKind() {
        return 1;
    }

    public boolean acceptsInput(ElementSet selection) {
        return selection.countAll() == 2 && selection.countLines() == 1 && selection.countPoints() == 1;
    }

    public void setInput(ElementSet elements) {
        setInputs(new PGElement[] {elements.getLine(0), elements.getPoint(0)});
    }
}
