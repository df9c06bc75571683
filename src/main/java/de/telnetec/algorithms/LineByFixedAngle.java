package de.telnetec.algorithms;

import app.ui.AttributeContext;
import app.ui.DoubleRangeParameter;
import app.ui.ElementSet;
import app.ui.Undoable;
import app.ui.ValueHolder;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
 * The line through a point that makes a given angle with a line, the angle measured in the
 * geometry of the algorithm. Inputs: the line, then the point; the angle (in radians) follows
 * them in the file.
 */
public class LineByFixedAngle extends ConstructionAlgorithm implements MultiAddable, ValueHolder {

    /** The angle as the tools offer it for editing, in degrees. */
    public static final Undoable ANGLE = new DoubleRangeParameter(17, 0, 1, 207, -360.0, 360.0, true);

    public Complex angle = new Complex(Math.PI / 2, 0.0);

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGLine()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        Projective.lineAtAngle(geometry, coordsOf(0), coordsOf(1), angle, output(0));
    }

    public void setAngle(Complex alpha) {
        angle.assign(alpha);
    }

    public boolean setArguments(Vector arguments) {
        Complex a = numberArgument(arguments, 0);
        if (a == null || !super.setArguments(arguments)) {
            return false;
        }
        angle.assign(a);
        return inputs.length == 2;
    }

    public String format(AttributeContext context) {
        return formatWith(context, angle);
    }

    // ---- the Add tool: a line is picked first, the point follows

    public int getKind() {
        return 1;
    }

    public boolean acceptsInput(ElementSet selection) {
        return selection.countAll() == 2 && selection.countLines() == 1 && selection.countPoints() == 1;
    }

    public void setInput(ElementSet elements) {
        setInputs(new PGElement[] {elements.getLine(0), elements.getPoint(0)});
    }

    // ---- the angle as a value the tool edits, in degrees

    public void setValue(Complex degrees) {
        angle.assign(degrees).multiply(Math.PI / 180.0);
    }

    public String getLabel() {
        return new Complex(angle).multiply(180.0 / Math.PI).toText();
    }

    public Undoable getItem() {
        return ANGLE;
    }

    public String getKey() {
        return "";
    }

    public String getDescription() {
        return "";
    }
}
