package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.IFSElement;
import app.ui.MutableDouble;
import app.ui.Transformation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.math.Vec;

import java.util.Random;
import java.util.Vector;

/**
 * An iterated function system: up to ten transformations, each with a weight. Its attractor is
 * found by the chaos game: from a start point, again and again one of the maps is chosen with the
 * probability of its weight and applied; after some steps the points lie on the attractor. The
 * element keeps such points for the views. Inputs: the transformations.
 */
public class IFS extends ConstructionAlgorithm {

    /** How many maps the system has. */
    public int count;

    /** The weights of the maps, adding up to 1 (MutableDouble). */
    public Vector probabilities = new Vector();

    /** The steps taken before points are kept, so the start point is forgotten. */
    private static final int WARM_UP = 50;

    protected PGElement[] newOutputs() {
        return new PGElement[] {new IFSElement()};
    }

    protected int requiredInputs() {
        return 1;
    }

    public void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        count = Math.min(inputs.length, 10);
        if (probabilities.size() != count) {
            probabilities.removeAllElements();
            for (int i = 0; i < count; i++) {
                probabilities.addElement(new MutableDouble(1.0 / count));
            }
        }
    }

    public void setCount(int count) {
        this.count = Math.min(count, 10);
    }

    /** Takes the given weights (as many as there are maps, missing ones 0), scaled to sum 1. */
    public void updateProbabilities(Vector weights) {
        double sum = 0.0;
        double[] w = new double[count];
        for (int i = 0; i < count; i++) {
            w[i] = i < weights.size() ? Math.max(((MutableDouble) weights.elementAt(i)).getValue(), 0.0) : 0.0;
            sum += w[i];
        }
        probabilities.removeAllElements();
        for (int i = 0; i < count; i++) {
            probabilities.addElement(new MutableDouble(sum > 0 ? w[i] / sum : 1.0 / count));
        }
        invalidate();
    }

    protected void computeOutputs() {
        IFSElement ifs = (IFSElement) outputs[0];
        Transformation[] maps = new Transformation[count];
        for (int i = 0; i < count; i++) {
            maps[i] = (Transformation) inputs[i];
        }
        // the same sequence of choices every time, so the points do not flicker
        Random choice = new Random(count * 7919L);
        Vec p = new Vec(0.0, 0.0, 1.0);
        int kept = 0;
        for (int step = 0; kept < ifs.points.length; step++) {
            p = new Vec(maps[pick(choice.nextDouble())].transform(p)).normalize();
            if (step >= WARM_UP) {
                ifs.points[kept++].assign(p);
            }
        }
    }

    private int pick(double r) {
        double sum = 0.0;
        for (int i = 0; i < count; i++) {
            sum += ((MutableDouble) probabilities.elementAt(i)).getValue();
            if (r < sum) {
                return i;
            }
        }
        return count - 1;
    }

    // ---- the tool: the transformations, or one group of them

    /** True when the selection holds one to ten transformations, or one group of them. */
    public boolean applyInput(ElementSet selection) {
        int n = selection.countTangents();
        if (n == 1 && selection.countAll() == 1) {
            PGTG group = selection.getTangent(0);
            return group.transforms.length >= 1 && group.transforms.length <= 10;
        }
        if (n < 1 || n > 10 || selection.countAll() != n) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (!(selection.getTangent(i) instanceof Transformation)) {
                return false;
            }
        }
        return true;
    }

    /** Takes the transformations of the selection as the inputs. */
    public void acceptInput(ElementSet selection) {
        PGElement[] maps = new PGElement[selection.countTangents()];
        for (int i = 0; i < maps.length; i++) {
            maps[i] = selection.getTangent(i);
        }
        setInputs(maps);
    }
}
