/*
 * Builds the line through two points as the cross product of their coordinates, made unit by
 * Projective.unit. setInputs keeps the two input points in fields. computeOutputs first copies
 * their current coordinates into firstVec and secondVec, so those vectors hold the values from the
 * last computation. The selection methods accept exactly two points.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

/**
 * The line through two points: the cross product of their coordinates.
 */
public class Join extends ConstructionAlgorithm implements MultiAddable {

    /** The two points the line runs through, and their coordinates at the last computation. */
    public PGPoint firstPoint;
    public PGPoint secondPoint;
    public Vec firstVec = new Vec();
    public Vec secondVec = new Vec();

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGLine()};
    }

    protected int requiredInputs() {
        return 2;
    }

    public void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        // Each input must be a PGPoint, or the cast throws. With fewer than two inputs, the
        // missing fields stay null.
        firstPoint = inputs.length > 0 ? (PGPoint) inputs[0] : null;
        secondPoint = inputs.length > 1 ? (PGPoint) inputs[1] : null;
    }

    protected void computeOutputs() {
        firstVec.assign(coordsOf(0));
        secondVec.assign(coordsOf(1));
        Projective.unit(output(0).cross(firstVec, secondVec));
    }

    public int getKind() {
        return 0;
    }

    public boolean acceptsInput(ElementSet selection) {
        return selection.countAll() == 2 && selection.countPoints() == 2;
    }

    public void setInput(ElementSet elements) {
        setInputs(new PGElement[] {elements.getPoint(0), elements.getPoint(1)});
    }
}
