package de.telnetec.algorithms;

import app.ui.Algorithm;
import app.ui.ElementHandler;
import app.ui.FlatElement;
import app.ui.StyleProperties;
import app.ui.TracedLocus;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The locus of an element (the tracer) while another one (the mover) runs along its road: the
 * mover is put at the places of the road one after the other, the elements between the mover and
 * the tracer are computed again, and the positions of the tracer are the locus. Afterwards the
 * construction is put back as it was. Inputs: the mover, the road, the tracer.
 * <p>
 * The road is gone through with a parameter t; one unit of t is the whole road: the full turn of
 * a circle, the projective line once (the angle pi t from the mover's place), the half turn of
 * a line about a point, the segment from its start to its end.
 */
public class Locus extends ConstructionAlgorithm {

    /** How many positions of the tracer a computation keeps in traceData. */
    public static final int SAMPLES = 60;

    /** The road kinds: a conic, a line, a point (the mover is a line turning about it), a segment. */
    public static final int CONIC_ROAD = 0, LINE_ROAD = 1, POINT_ROAD = 2, SEGMENT_ROAD = 3;

    /** The element that moves, the same as serial. */
    public FlatElement mover;
    public PGElement serial;
    public PGElement road;
    /** The element traced, the same as tracedElement. */
    public PGElement tracer;
    public PGElement tracedElement;

    /** The kind of road, one of the constants above. */
    public int mode;

    /**
     * The direction a line road is run along (as the views set it for the scale they show), or
     * zero for the direction of the road itself.
     */
    public double directionX, directionY, directionZ;

    /** The position of the tracer at the current step of a trace. */
    public PGPoint tracePoint = new PGPoint();

    /** Whether the locus is shown as the copies of the tracer rather than as a curve. */
    public boolean renderAsCurve;

    /** True when the tracer does not move with the mover, so the locus is a single position. */
    public boolean degenerate;

    /** The positions of the tracer over the whole road, at the last computation. */
    public Vec[] traceData = new Vec[0];

    /** The colour of the tracer, for a locus drawn in it. */
    public TracerColor tracerColor = new TracerColor();

    /** The part of the construction between the mover and the tracer, in the order to compute. */
    private List<Algorithm> program;
    private ConstructionSnapshot snapshot;
    private Vec moverStart;
    private Vec roadStart;
    private double parameter;
    private boolean tracing;
    private int moverRevision = -1;

    /** The colour of the tracer as its appearance gives it. */
    public class TracerColor {
        public Color resolve(StyleProperties style, Object context) {
            PGElement t = tracer;
            if (t != null && t.dispatcher != null) {
                return t.getFillColor(t.appearance, t.dispatcher.colorScheme);
            }
            return t != null && t.appearance.getStrokeColor() != null ? t.appearance.getStrokeColor() : Color.black;
        }
    }

    protected PGElement[] newOutputs() {
        return new PGElement[] {new TracedLocus()};
    }

    protected int requiredInputs() {
        return 3;
    }

    public void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        assignRoles();
    }

    /** Takes mover, road and tracer from the inputs, in this order. */
    protected void assignRoles() {
        takeRoles(inputs.length > 0 ? inputs[0] : null, inputs.length > 1 ? inputs[1] : null,
                inputs.length > 2 ? inputs[2] : null);
    }

    /** Sets mover, road and tracer, and the kind of road. */
    protected void takeRoles(PGElement theMover, PGElement theRoad, PGElement theTracer) {
        mover = theMover instanceof FlatElement ? (FlatElement) theMover : null;
        serial = mover;
        road = theRoad;
        tracer = theTracer;
        tracedElement = tracer;
        renderAsCurve = tracer != null && !(tracer instanceof PGPoint);
        if (road instanceof PGLine) {
            mode = LINE_ROAD;
        } else if (road instanceof PGPoint) {
            mode = POINT_ROAD;
        } else {
            mode = CONIC_ROAD;
        }
        program = null;
    }

    public void setInputElements(PGElement[] elements) {
        setInputs(elements);
    }

    public PGElement[] getInputElements() {
        return getInputs();
    }

    // ---- computing: sample the whole road

    protected void computeOutputs() {
        traceData = sample(SAMPLES);
        degenerate = traceData.length < 2;
        for (int i = 1; !degenerate && i < traceData.length; i++) {
            if (Projective.separation(traceData[i], traceData[0]) > 1e-12) {
                break;
            }
            degenerate = i == traceData.length - 1;
        }
        if (outputs[0] instanceof TracedLocus) {
            ((TracedLocus) outputs[0]).needsSampling = true;
        }
        moverRevision = revisionOfMover();
    }

    /** The tracer's positions at n places evenly spread over the road. */
    protected Vec[] sample(int n) {
        List<Vec> found = new ArrayList<Vec>();
        Vec position = new Vec();
        if (start(position) == 0) {
            found.add(new Vec(position));
            double step = stepOf(n);
            for (int i = 1; i < n; i++) {
                if (traceStep(step, position) != 0) {
                    break;
                }
                found.add(new Vec(position));
            }
        }
        restore();
        return found.toArray(new Vec[found.size()]);
    }

    /** The step that spreads n places over the road. */
    protected double stepOf(int n) {
        return 1.0 / n;
    }

    /** The positions as the locus element keeps them. */
    public Vec[] getLocusData() {
        Vec[] copy = new Vec[traceData.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = new Vec(traceData[i]);
        }
        return copy;
    }

    // ---- tracing step by step

    /**
     * Begins a trace at the mover's place and writes the tracer's position; 1 when nothing can
     * be traced (the tracer is not shown, or the mover cannot be moved).
     */
    public int start(Vec position) {
        if (!hasInputs() || mover == null || road == null || tracer == null
                || !(mover.algorithm instanceof ElementHandler)) {
            return 1;
        }
        if (!tracing) {
            program = programOf();
            List<Algorithm> all = new ArrayList<Algorithm>(program);
            all.add(0, mover.algorithm);
            snapshot = new ConstructionSnapshot(all);
            moverStart = mover.algorithm instanceof DraggableAlgorithm
                    ? ((DraggableAlgorithm) mover.algorithm).placeOf() : new Vec(mover.coords);
            roadStart = startOnRoad();
            tracing = true;
        }
        parameter = 0.0;
        readTracer(position);
        return getState();
    }

    /** Begins moving the construction along the road, for views that draw copies of the tracer. */
    public int startConstruction() {
        return start(new Vec());
    }

    /**
     * Moves the mover on by step (in units of the whole road), computes the construction between
     * mover and tracer and writes the tracer's position. Not 0 when the trace ends: the road is
     * gone through, or the tracer is not defined any more.
     */
    public int traceStep(double step, Vec position) {
        if (!tracing && start(position) != 0) {
            return 1;
        }
        parameter += step;
        if (beyondRoad(parameter)) {
            return 1;
        }
        ElementHandler handler = (ElementHandler) mover.algorithm;
        handler.bindElement(mover, placeAt(parameter));
        handler.refresh();
        for (Algorithm a : program) {
            a.update();
        }
        readTracer(position);
        return getState();
    }

    public int computeStep(double step, Vec position) {
        return traceStep(step, position);
    }

    public int moveStep(double step) {
        return traceStep(step, new Vec());
    }

    /** Puts the construction back as it was before the trace. */
    public void restore() {
        if (!tracing) {
            return;
        }
        tracing = false;
        ElementHandler handler = (ElementHandler) mover.algorithm;
        handler.bindElement(mover, moverStart);
        handler.refresh();
        snapshot.restore();
    }

    public void startSampling(Vec first) {
        start(first);
    }

    public void sampleNext(double step, Vec out) {
        traceStep(step, out);
    }

    public void resetSampling() {
        restore();
    }

    /** One step of a trace, begun when none is under way; the position goes to tracePoint. */
    public int advance(double step) {
        if (!tracing && start(tracePoint.coords) != 0) {
            return 1;
        }
        return traceStep(step, tracePoint.coords);
    }

    /** 1 when the tracer is not shown or not defined, else 0. */
    public int getState() {
        if (tracer == null || !tracer.isDefined()) {
            return 1;
        }
        return 0;
    }

    /** The locus, which is moving when its mover moved since it was last computed. */
    public Locus getTracer() {
        return this;
    }

    public boolean isMoving() {
        return revisionOfMover() != moverRevision;
    }

    private int revisionOfMover() {
        return mover == null || mover.algorithm == null ? -1 : mover.algorithm.getRevision();
    }

    // ---- the road

    /** The tracer's position: a point's or a line's coordinates, the centre of a conic. */
    private void readTracer(Vec position) {
        if (tracer instanceof FlatElement) {
            position.assign(((FlatElement) tracer).coords);
        } else if (tracer instanceof PGConic) {
            position.assignFromConic(((PGConic) tracer).matrix);
        }
        tracePoint.coords.assign(position);
    }

    /** Where the mover stands on the road at the start: a point, or for a point road the line's direction. */
    private Vec startOnRoad() {
        if (mode == POINT_ROAD) {
            Vec d = Projective.direction(mover.coords, new Vec());
            return Projective.unit(d);
        }
        return new Vec(mover.coords);
    }

    /** Whether the trace has gone through the whole road at parameter t: once round, either way. */
    protected boolean beyondRoad(double t) {
        return Math.abs(t) > 1.0 + 1e-9;
    }

    /** The place to bind the mover to at parameter t. */
    protected Vec placeAt(double t) {
        switch (mode) {
        case LINE_ROAD: {
            Vec line = ((FlatElement) road).coords;
            Vec a = finitePointOn(line, roadStart);
            Vec d = Projective.unit(Projective.direction(line, new Vec()));
            Vec along = new Vec(directionX, directionY, directionZ);
            if (!along.isZero()) {
                // the views' direction gives the speed
                d.scale(Math.sqrt(along.lengthSquared()));
            } else {
                d.scale(5.0);
            }
            Vec p = new Vec(a).scale(Math.cos(Math.PI * t));
            return p.add(d.scale(Math.sin(Math.PI * t)));
        }
        case POINT_ROAD: {
            Vec d = roadStart;
            double c = Math.cos(Math.PI * t), s = Math.sin(Math.PI * t);
            Vec turned = new Vec(d.real1 * c - d.real2 * s, d.real1 * s + d.real2 * c, 0.0);
            if (mover.algorithm instanceof Through) {
                return turned;
            }
            return new Vec().cross(((FlatElement) road).coords, turned);
        }
        default: {
            Vec center = new Vec().assignFromConic(((PGConic) road).matrix).dehomogenize();
            Vec p = new Vec(roadStart).dehomogenize();
            double c = Math.cos(2.0 * Math.PI * t), s = Math.sin(2.0 * Math.PI * t);
            Complex dx = new Complex(p.real1 - center.real1, p.imag1 - center.imag1);
            Complex dy = new Complex(p.real2 - center.real2, p.imag2 - center.imag2);
            Complex x = new Complex(dx).multiply(c).subtract(new Complex(dy).multiply(s));
            Complex y = new Complex(dx).multiply(s).add(new Complex(dy).multiply(c));
            return new Vec(x.add(new Complex(center.real1, center.imag1)),
                    y.add(new Complex(center.real2, center.imag2)), Complex.ONE);
        }
        }
    }

    /** A finite point of the line: the given point when it is finite and on it, else the foot of the origin. */
    private static Vec finitePointOn(Vec line, Vec near) {
        if (!near.isInfinite() && new Complex().setDot(line, near).abs() <= 1e-9 * Math.sqrt(line.lengthSquared() * near.lengthSquared())) {
            return new Vec(near).dehomogenize();
        }
        Vec foot = new Vec().cross(line, new Vec(-line.real2, -line.imag2, line.real1, line.imag1, 0.0, 0.0));
        return foot.isInfinite() ? Projective.unit(foot) : foot.dehomogenize();
    }

    /**
     * The algorithms between the mover and the tracer, in an order that computes each after its
     * inputs: the ancestors of the tracer that depend on the mover.
     */
    private List<Algorithm> programOf() {
        List<Algorithm> order = new ArrayList<Algorithm>();
        List<Algorithm> seen = new ArrayList<Algorithm>();
        List<Algorithm> moving = new ArrayList<Algorithm>();
        moving.add(mover.algorithm);
        collect(tracer.algorithm, seen, moving, order);
        return order;
    }

    private void collect(Algorithm a, List<Algorithm> seen, List<Algorithm> moving, List<Algorithm> order) {
        if (a == null || seen.contains(a) || a == mover.algorithm) {
            return;
        }
        seen.add(a);
        PGElement[] in = a.getInputs();
        boolean depends = false;
        for (int i = 0; i < in.length; i++) {
            if (in[i] == null) {
                continue;
            }
            collect(in[i].algorithm, seen, moving, order);
            depends |= moving.contains(in[i].algorithm);
        }
        if (depends && !(a instanceof Locus)) {
            moving.add(a);
            order.add(a);
        }
    }
}
