package de.telnetec.algorithms;

import app.ui.AttributeContext;
import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * The two bisectors of the angles between two lines: with both lines scaled to unit size in the
 * form that measures lines (a^2 + b^2 in the plane), their sum and their difference. The tool's
 * direction (the side the user pointed at, +1 or -1) chooses which one comes first; while the
 * lines move the two are kept apart. Inputs: the two lines, then their meet.
 */
public class AngularBisector extends ConstructionAlgorithm implements Definable {

    /**
     * The side the tool was pointed at (AngleMarker.computeSign); times the turn of the two lines'
     * directions it is the sign the second line enters the first bisector with. 0 counts as +1.
     */
    public int direction;

    private Vec[] previous;

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGLine(), new PGLine()};
    }

    protected int requiredInputs() {
        return 2;
    }

    protected void computeOutputs() {
        double[] w = Projective.lineWeights(geometry);
        Vec l1 = new Vec(coordsOf(0)), l2 = new Vec(coordsOf(1));
        l1.scale(new Complex().setDot(Projective.weighted(l1, w), l1).sqrt().invert());
        l2.scale(new Complex().setDot(Projective.weighted(l2, w), l2).sqrt().invert());
        double sign = (direction < 0 ? -1.0 : 1.0) * turn();
        Vec first = new Vec(l2).scale(sign).add(l1);
        Vec second = new Vec(l2).scale(-sign).add(l1);
        Vec[] bisectors = {Projective.unit(first), Projective.unit(second)};
        if (previous != null) {
            Projective.keepOrder(bisectors, previous);
        }
        for (int i = 0; i < 2; i++) {
            output(i).assign(bisectors[i]);
        }
    }

    /** The bisectors just found are the ones the next are matched to. */
    public void finish() {
        if (outputs.length == 2 && hasInputs()) {
            previous = new Vec[] {new Vec(output(0)), new Vec(output(1))};
        }
        super.finish();
    }

    /**
     * The inputs and the sign that gives the first bisector as it stands now, so that the file
     * brings back the same order.
     */
    public String format(AttributeContext context) {
        if (outputs.length == 0 || !hasInputs()) {
            return super.format(context);
        }
        double[] w = Projective.lineWeights(geometry);
        Vec l1 = new Vec(coordsOf(0)), l2 = new Vec(coordsOf(1));
        l1.scale(new Complex().setDot(Projective.weighted(l1, w), l1).sqrt().invert());
        l2.scale(new Complex().setDot(Projective.weighted(l2, w), l2).sqrt().invert());
        Vec sum = new Vec(l2).add(l1);
        Vec difference = new Vec(l2).flipSign().add(l1);
        boolean plus = Projective.separation(sum, output(0)) <= Projective.separation(difference, output(0));
        return formatWith(context, new Complex((plus ? 1.0 : -1.0) * turn(), 0.0));
    }

    /** +1 or -1: the turn from the first line's direction to the second's. */
    private double turn() {
        Vec a = coordsOf(0), b = coordsOf(1);
        return a.real1 * b.real2 - a.real2 * b.real1 < 0 ? -1.0 : 1.0;
    }

    public boolean setArguments(Vector arguments) {
        if (!super.setArguments(arguments)) {
            return false;
        }
        Complex sign = numberArgument(arguments, 0);
        if (sign != null) {
            direction = sign.real < 0 ? -1 : 1;
        }
        return inputs.length >= 2;
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countLines() == 2 && selection.countAll() <= 3 && selection.countPoints() <= 1;
    }

    public void setInputs(ElementSet selection) {
        if (selection.countPoints() == 1) {
            setInputs(new PGElement[] {selection.getLine(0), selection.getLine(1), selection.getPoint(0)});
        } else {
            setInputs(new PGElement[] {selection.getLine(0), selection.getLine(1)});
        }
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countLines(), 2);
    }
}
