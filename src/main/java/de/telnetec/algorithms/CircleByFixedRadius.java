package de.telnetec.algorithms;

import app.ui.AttributeContext;
import app.ui.DoubleRangeParameter;
import app.ui.ElementSet;
import app.ui.Undoable;
import app.ui.ValueHolder;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
 * The circle about a point with a radius given as a number (typed in by the user, or read from
 * the file after the centre).
 */
public class CircleByFixedRadius extends ConstructionAlgorithm implements MultiAddable, ValueHolder {

    /** The radius as the tools offer it for editing. */
    public static final Undoable RADIUS = new DoubleRangeParameter(17, 0, 0, 209, 0.0, 1000.0, true);

    public Complex radius = new Complex(1.0, 0.0);

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGConic()};
    }

    protected int requiredInputs() {
        return 1;
    }

    protected void computeOutputs() {
        PGConic circle = (PGConic) outputs[0];
        markConic(circle, true);
        Projective.circleWithRadius(geometry, coordsOf(0), radius, circle.matrix);
    }

    public void setRadius(Complex r) {
        radius.assign(r);
    }

    public boolean setArguments(Vector arguments) {
        Complex r = numberArgument(arguments, 0);
        if (r == null || !super.setArguments(arguments)) {
            return false;
        }
        radius.assign(r);
        return inputs.length == 1;
    }

    public String format(AttributeContext context) {
        return formatWith(context, radius);
    }

    // ---- the Add tool: the circle is put about the second point

    public int getKind() {
        return 2;
    }

    public boolean acceptsInput(ElementSet selection) {
        return selection.countAll() == 1 && selection.countPoints() == 1;
    }

    public void setInput(ElementSet elements) {
        setInputs(new PGElement[] {elements.getPoint(elements.countPoints() - 1)});
    }

    // ---- the radius as a value the tool edits

    public void setValue(Complex value) {
        setRadius(value);
    }

    public String getLabel() {
        return radius.toText();
    }

    public Undoable getItem() {
        return RADIUS;
    }

    public String getKey() {
        return "";
    }

    public String getDescription() {
        return "";
    }
}
