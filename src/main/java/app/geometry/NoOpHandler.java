package app.geometry;

import app.ui.AbstractPointMover;
import app.ui.Vector2D;

import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Mover that ignores every move. toScreen always returns false.
 */
public class NoOpHandler extends AbstractPointMover {
  @Override
  public void toWorld(double x, double y, Vec v) {

  }

  /**
   * Do nothing since we don't touch the points
   */

  @Override
  public void pointToWorld(Point p, Vec v){

  }

  public boolean toScreen(Vec start, Vector2D p) {
    return false;
  }
}
