package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Mover that ignores every move. moveCursor always returns false.
 */
public class NoOpHandler extends AbstractPointMover {
  @Override
  public void moveTo(double x, double y, Vec v) {

  }

  /**
   * Do nothing since we don't touch the points
   */

  @Override
  public void movePoint(Point MutablePoint, Vec rawMousePosition){

  }

  public boolean moveCursor(Vec start, MutablePoint p) {
    return false;
  }
}
