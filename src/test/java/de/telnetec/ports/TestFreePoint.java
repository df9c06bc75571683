package de.telnetec.ports;

import app.ui.Algorithm;
import app.ui.AlgorithmBase;
import app.ui.ElementHandler;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A free point for the kernel tests: its position is its state.
 */
public class TestFreePoint extends AlgorithmBase implements ElementHandler {

    private final Vec start = new Vec();
    private final Vec target = new Vec();

    public TestFreePoint(double x, double y) {
        target.set(x, y, 1.0);
    }

    public PGElement[] createOutputs() {
        outputs = new PGElement[] {new PGPoint()};
        outputs[0].algorithm = this;
        point().coords.assign(target);
        start.assign(target);
        return outputs;
    }

    private PGPoint point() {
        return (PGPoint) outputs[0];
    }

    public void compute() {
    }

    public void bindElement(PGElement element, Vec projection) {
        start.assign(point().coords);
        target.assign(projection);
        finish();
    }

    public void startDrag() {
        start.assign(point().coords);
    }

    public void stopDrag() {
        start.assign(point().coords);
    }

    public void moveTo(Complex l) {
        Vec p = point().coords;
        p.setComponents(
                start.real1 + l.real * (target.real1 - start.real1) - l.imag * (target.imag1 - start.imag1),
                start.imag1 + l.real * (target.imag1 - start.imag1) + l.imag * (target.real1 - start.real1),
                start.real2 + l.real * (target.real2 - start.real2) - l.imag * (target.imag2 - start.imag2),
                start.imag2 + l.real * (target.imag2 - start.imag2) + l.imag * (target.real2 - start.real2),
                start.real3 + l.real * (target.real3 - start.real3) - l.imag * (target.imag3 - start.imag3),
                start.imag3 + l.real * (target.imag3 - start.imag3) + l.imag * (target.real3 - start.real3));
    }

    public void refresh() {
        point().coords.assign(target);
        super.refresh();
    }

    public boolean canDrop(Algorithm a) {
        return false;
    }
}
