package de.telnetec.geometry;

import app.ui.GeometryModel;

/**
 * Elliptic geometry: the absolute is the imaginary conic x^2 + y^2 + z^2 = 0.
 */
public class Elliptic extends GeometryModel {

    public Elliptic() {
        super(new double[] {1.0, 1.0, 1.0}, new double[] {1.0, 1.0, 1.0});
    }
}
