package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

/**
 * The line through a point parallel to a line: the point joined with the line's point at
 * infinity. Inputs: the line, then the point.
 */
public class Parallel extends ConstructionAlgorithm implements MultiAddable {

    private final Vec direction = new Vec();

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGLine()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        Projective.direction(coordsOf(0), direction);
        Projective.unit(output(0).cross(coordsOf(1), direction));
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
