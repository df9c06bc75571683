package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.ToolHandler;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A line through a point that the user turns about the point. Its state is the line's direction,
 * a point at infinity; given a place, the line turns to run through it. When the point moves the
 * line keeps its direction.
 */
public class Through extends DraggableAlgorithm implements ToolHandler, SemiMultiAddable {

    /** The point the line runs through. */
    public PGPoint point;

    /** The direction of the line, a point at infinity. */
    private final Vec direction = new Vec(1.0, 0.0, 0.0);

    /** The elements of the construction, as the tool hands them over. */
    private Vector context;

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGLine()};
    }

    protected int requiredInputs() {
        return 1;
    }

    public void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        point = inputs.length > 0 ? (PGPoint) inputs[0] : null;
    }

    protected Vec state() {
        return direction;
    }

    /** The direction of the line from the point through the place. */
    protected void toState(Vec place, Vec out) {
        Vec line = new Vec().cross(coordsOf(0), place);
        if (line.isZero()) {
            out.assign(direction);
        } else {
            Projective.direction(line, out);
        }
    }

    public Vec placeOf() {
        return new Vec(direction);
    }

    protected void place(Vec s) {
        direction.assign(s);
        Projective.unit(direction);
        follow();
    }

    protected void follow() {
        Projective.unit(output(0).cross(coordsOf(0), direction));
    }

    // ---- the Add tool: the point is chosen first, the line turned towards the second point

    public Class associate() {
        return Join.class;
    }

    public void setInput(Vector elements) {
        context = elements;
    }

    public PGElement getResult() {
        return SemiMultiAddable.existingLike(context, createOutputs()[0]);
    }

    public void setInputElements(ElementSet chosen) {
        setInputs(new PGElement[] {chosen.getPoint(0)});
    }
}
