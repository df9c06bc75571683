package de.telnetec.algorithms;

import app.ui.AlgorithmBase;
import app.ui.ElementSet;
import app.ui.Transformation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * Transform implements an algorithm which
 * creates a new point, the image of a point under a
 * transformation.
 */
public class Transform extends AlgorithmBase implements Definable {

    public PGElement target;

    /**
     * Sets the output point to the image of target under the transformation held in inputs[0].
     */
    public void compute() {
        ((PGPoint) outputs[0]).coords.assign(((Transformation) inputs[0]).transform(((PGPoint) target).coords));
    }

    /**
     * The array is cloned, so later changes to the caller's array do not reach inputs. With fewer
     * than two elements, the trace is printed and target keeps its old value.
     */
    public void setInputs(PGElement apgelement[]) {
        inputs = apgelement.clone();

        try {
            target = inputs[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutputs() {
        outputs = (new PGElement[] {new PGPoint()});
        outputs[0].algorithm = this;
        return outputs;
    }

    /**
     * Returns 1 plus the point count while fewer than two points are chosen, and 0 after that.
     */
    public int nextElementIndex(ElementSet elementset) {
        if (elementset.countPoints() < 2) {
            return 1 + elementset.countPoints();
        } else {
            return 0;
        }
    }

    public void setInputs(ElementSet elementset) {
        // The note goes first because compute casts inputs[0] to a Transformation.
        setInputs(new PGElement[] {elementset.countNotes() == 1 ? (PGElement) elementset.getNote(0)
                : elementset.getTangent(0), elementset.getPoint(0)});
    }

    public boolean isApplicable(ElementSet elementset) {
        return (elementset.countNotes() + transformationCount(elementset) == 1) && (elementset.countPoints() == 1);
    }

    /** The transformations among the groups of the set: a group that holds one transformation. */
    private static int transformationCount(ElementSet elementset) {
        return elementset.countTangents() == 1 && elementset.getTangent(0) instanceof Transformation ? 1 : 0;
    }
}
