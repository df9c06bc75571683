/*
 * Builds a segment element from two points: newOutputs gives the element its own end vectors, and
 * computeOutputs copies the points into them and sets the line through both.
 */
package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.SegmentElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The segment from the first point to the second: the line through both, with the points as its
 * ends.
 */
public class Segment extends ConstructionAlgorithm implements MultiAddable {

    protected PGElement[] newOutputs() {
        SegmentElement segment = new SegmentElement();
        segment.startPoint = new Vec();
        segment.endPoint = new Vec();
        return new PGElement[] {segment};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        SegmentElement segment = (SegmentElement) outputs[0];
        segment.startPoint.assign(coordsOf(0));
        segment.endPoint.assign(coordsOf(1));
        // The cross product of two homogeneous points is the line through them; when the points
        // coincide it is the zero vector.
        Projective.unit(segment.coords.cross(coordsOf(0), coordsOf(1)));
    }

    public int getKind() {
        return 0;
    }

    public boolean acceptsInput(ElementSet selection) {
        // Exactly two chosen elements, both points, so setInput can read points 0 and 1.
        return selection.countAll() == 2 && selection.countPoints() == 2;
    }

    public void setInput(ElementSet elements) {
        setInputs(new PGElement[] {elements.getPoint(0), elements.getPoint(1)});
    }
}
