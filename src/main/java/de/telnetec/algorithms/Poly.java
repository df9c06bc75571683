/*
 * Builds one polygon output whose corner list follows the input points: the selection's points
 * become the inputs in selection order, and each recompute rebuilds the list from those inputs.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.PolygonElement;

import de.telnetec.geometry.PGElement;

/**
 * The polygon through its vertices, in the order given; its corners are the input points.
 */
public class Poly extends ConstructionAlgorithm implements DefinableSequence {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PolygonElement()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        PolygonElement polygon = (PolygonElement) outputs[0];
        // Clearing first keeps each recompute from appending the same corners a second time.
        polygon.points.clear();
        for (int i = 0; i < inputs.length; i++) {
            polygon.points.addElement(inputs[i]);
        }
    }

    public void setPoints(ElementSet points) {
        // Only the selection's points are taken, so other selected elements are left out.
        PGElement[] vertices = new PGElement[points.countPoints()];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = points.getPoint(i);
        }
        setInputs(vertices);
    }

    public void setVertices(ElementSet points) {
        setPoints(points);
    }
}
