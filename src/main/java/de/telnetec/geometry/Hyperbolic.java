package de.telnetec.geometry;

import app.ui.GeometryModel;

/**
 * Hyperbolic geometry.
 */
public class Hyperbolic extends GeometryModel {
}
