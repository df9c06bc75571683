package de.telnetec.geometry;

import app.ui.GeometryModel;

/**
 * Euclidean geometry.
 */
public class Euclidean extends GeometryModel {
}
