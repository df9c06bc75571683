package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.FlagElement;
import app.ui.TracingAlgorithmBase;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The angle between two lines at their meet, from the first line to the second. The lines are
 * taken as rays whose directions are traced; the orientation is positiveOrientation. In a
 * Cayley-Klein geometry it is the angle the geometry measures. Inputs: the two lines, then the
 * vertex.
 */
public class Angle extends TracingAlgorithmBase implements Definable {

    /**
     * Counterclockwise in the plane's own coordinates, whose y axis points down the screen: the
     * angle tool leaves it false and orders the lines so that the angle runs counterclockwise on
     * the screen from the first to the second.
     */
    public boolean positiveOrientation = true;

    /** Set when the orientation was chosen by the user and is kept from then on. */
    public boolean manualOrientation;

    protected PGElement[] newOutputs() {
        return new PGElement[] {new FlagElement()};
    }

    protected int requiredInputs() {
        return 3;
    }

    protected void computeOutputs() {
        FlagElement angle = (FlagElement) outputs[0];
        traceDirection(coordsOf(0), firstDirection);
        traceDirection(coordsOf(1), secondDirection);
        angle.vertex.assign(coordsOf(2));
        angle.firstDirection.assign(firstDirection);
        angle.secondDirection.assign(secondDirection);
        // the flag and orientedAngle count counterclockwise on the screen
        angle.positiveOrientation = !positiveOrientation;
        if (Projective.pointWeights(geometry) == null) {
            orientedAngle(firstDirection, secondDirection, !positiveOrientation, angle.value);
            // the traced directions of the lines need not point along the arms the tool was given:
            // the angle from the first line to the second is below a half turn, the second arm
            // turned to match
            if (angle.value.real >= Math.PI) {
                angle.value.real -= Math.PI;
                angle.secondDirection.flipSign();
            }
        } else {
            geometry.angle(coordsOf(0), coordsOf(1), angle.value);
        }
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countLines() == 2 && selection.countPoints() == 1 && selection.countAll() == 3;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getLine(0), selection.getLine(1), selection.getPoint(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countLines(), 2);
    }
}
