package de.telnetec.algorithms;

import app.ui.ArcConic;
import app.ui.ElementRegistry;
import app.ui.PointOnConicAnimation;
import app.ui.SegmentElement;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

/**
 * The animation of a mover along its road: inputs mover and road, output the animation element
 * (a PointOnConicAnimation). The road chooses the motion: along a segment back and forth (mode 4),
 * along a line through its far point (mode 1), round a circle (mode 0) or an arc between its ends
 * (mode 3); a line that turns about its point (road the point) rotates (mode 2).
 */
public class AnimationAlg extends ConstructionAlgorithm {

    /** Whether the animation runs; its running flag sets it. */
    public boolean running;

    private ElementRegistry registry;

    protected PGElement[] newOutputs() {
        PGElement animation = new PointOnConicAnimation();
        if (registry != null)
            animation.setElementMap(registry);
        return new PGElement[] {animation};
    }

    protected int requiredInputs() {
        return 2;
    }

    /**
     * The names of the outputs are taken from this registry.
     */
    public void setRegistry(ElementRegistry registry) {
        this.registry = registry;
        for (int i = 0; i < outputs.length; i++)
            outputs[i].setElementMap(registry);
    }

    protected void computeOutputs() {
        PointOnConicAnimation animation = (PointOnConicAnimation) outputs[0];
        animation.point = inputs[0];
        animation.conic = inputs[1];
        animation.mode = modeFor(inputs[0], inputs[1]);
    }

    static int modeFor(PGElement mover, PGElement road) {
        if (road instanceof SegmentElement)
            return 4;
        if (road instanceof PGLine)
            return 1;
        if (road instanceof ArcConic)
            return 3;
        if (road instanceof PGConic)
            return 0;
        // a line turning about the point it passes through
        if (road instanceof PGPoint && mover instanceof PGLine)
            return 2;
        return 0;
    }
}
