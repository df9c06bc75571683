package de.telnetec.ports;

import app.ui.AlgorithmBase;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

/**
 * The line through two points, for the kernel tests.
 */
public class TestJoin extends AlgorithmBase {

    public PGElement[] createOutputs() {
        outputs = new PGElement[] {new PGLine()};
        outputs[0].algorithm = this;
        return outputs;
    }

    public void compute() {
        ((PGLine) outputs[0]).coords.cross(((PGPoint) inputs[0]).coords, ((PGPoint) inputs[1]).coords);
    }
}
