package de.telnetec.algorithms;

/**
 * The conics with two given foci through a point, the hyperbola first and the ellipse second.
 * Inputs: the two foci, then the point.
 */
public class ConicFociH extends ConicFoci {

    protected boolean ellipseFirst() {
        return false;
    }
}
