package de.telnetec.geometry;

import app.ui.GeometryModel;

/**
 * Elliptic geometry.
 */
public class Elliptic extends GeometryModel {
}
