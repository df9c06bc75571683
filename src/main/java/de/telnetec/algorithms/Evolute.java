package de.telnetec.algorithms;

import app.ui.ElementSet;
import app.ui.GeometryModel;
import app.ui.TracedLocus;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The evolute of a locus: the locus of its centres of curvature, each the centre of the circle
 * through three neighbouring positions of the curve. It moves the same mover along the same road
 * as the locus it is built from. Input: the locus.
 * <p>
 * traceStep gives the positions of the curve itself (the views find the centres from those);
 * the samples kept by the evolute are the centres.
 */
public class Evolute extends Locus implements Definable {

    /** How far apart (in road units) the three positions are taken. */
    private static final double NEIGHBOUR = 1e-4;

    protected int requiredInputs() {
        return 1;
    }

    /** Takes mover, road and tracer of the locus the evolute is built from. */
    protected void assignRoles() {
        Locus curve = inputs.length > 0 && inputs[0] != null && inputs[0].algorithm instanceof Locus
                ? (Locus) inputs[0].algorithm : null;
        if (curve != null) {
            takeRoles(curve.mover, curve.road, curve.tracer);
            mode = curve.mode;
        } else {
            takeRoles(null, null, null);
        }
    }

    protected void computeOutputs() {
        super.computeOutputs();
        Vec[] centres = new Vec[traceData.length];
        int n = 0;
        Vec position = new Vec();
        if (start(position) == 0) {
            double step = stepOf(SAMPLES);
            for (int i = 0; i < SAMPLES; i++) {
                Vec centre = new Vec();
                if (centreAt(position, centre) != 0) {
                    break;
                }
                centres[n++] = centre;
                if (traceStep(step - 2 * NEIGHBOUR, position) != 0) {
                    break;
                }
            }
        }
        restore();
        traceData = new Vec[Math.min(n, centres.length)];
        System.arraycopy(centres, 0, traceData, 0, traceData.length);
    }

    /**
     * The centre of curvature where the trace stands, from its position there and two more a
     * little further on; the trace is left at the last of them.
     */
    private int centreAt(Vec first, Vec centre) {
        Vec second = new Vec(), third = new Vec();
        int status = traceStep(NEIGHBOUR, second);
        status |= traceStep(NEIGHBOUR, third);
        GeometryModel.EUCLIDEAN.crossRatio(first, second, third, centre);
        first.assign(third);
        return status;
    }

    public void startSampling(Vec first) {
        super.startSampling(first);
        centreAt(new Vec(first), first);
    }

    public void sampleNext(double step, Vec out) {
        Vec position = new Vec();
        traceStep(step - 2 * NEIGHBOUR, position);
        centreAt(position, out);
    }

    public boolean isApplicable(ElementSet selection) {
        return selection.countAll() == 1 && selection.countCurves() == 1;
    }

    public void setInputs(ElementSet selection) {
        setInputs(new PGElement[] {selection.getCircle(0)});
    }

    public int nextElementIndex(ElementSet selection) {
        return Math.min(selection.countCurves(), 1);
    }
}
