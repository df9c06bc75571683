/*
 * Callback that supplies a color for a given point vector.
 */
package app.ui;

import de.telnetec.math.Vec;

import java.awt.Color;

public interface PointColorProvider {
  Color colorAt(Vec point);
}
