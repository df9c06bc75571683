/*
 * Builds the midpoint of two chosen points: setInput takes the first two points of a selection as
 * inputs, and computeOutputs hands their coordinates and the algorithm's geometry to
 * Projective.midpoint, which writes into the single output point.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * The midpoint of two points, measured in the geometry of the algorithm.
 */
public class Mid extends ConstructionAlgorithm implements MultiAddable {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        Projective.midpoint(geometry, coordsOf(0), coordsOf(1), output(0));
    }

    public int getKind() {
        return 0;
    }

    /**
     * True only for exactly two selected elements that are both points; a point with a line is
     * refused.
     */
    public boolean acceptsInput(ElementSet selection) {
        return selection.countAll() == 2 && selection.countPoints() == 2;
    }

    public void setInput(ElementSet elements) {
        setInputs(new PGElement[] {elements.getPoint(0), elements.getPoint(1)});
    }

    /**
     * Behaves exactly like setInput, reading only the first two points.
     */
    public void setInputList(ElementSet elements) {
        setInput(elements);
    }
}
