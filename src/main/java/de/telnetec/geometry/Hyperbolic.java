package de.telnetec.geometry;

import app.ui.GeometryModel;

/**
 * Hyperbolic geometry in the Klein model: the absolute is the unit circle x^2 + y^2 = z^2.
 */
public class Hyperbolic extends GeometryModel {

    public Hyperbolic() {
        super(new double[] {1.0, 1.0, -1.0}, new double[] {1.0, 1.0, -1.0});
    }
}
