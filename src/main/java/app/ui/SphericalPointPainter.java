/*
 * Point painter for a spherical port: paint projects a vector through the port's sphere and draws
 * a filled circle there, outlined when a stroke color is set, and computeEllipsePoints samples a
 * rotated arc into integer arrays.
 */
package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics2D;

public class SphericalPointPainter extends PointPainter {
  private SphericalPort port;

  public SphericalPointPainter(SphericalPort sphericalPort) {
    super(sphericalPort);
    this.port = sphericalPort;
  }

  @Override
  public void paint(Vec vec, Graphics2D graphics2D) {
    this.port.sphere.toScreen(vec, this.screenPos);
    // The diameter is pointSize times scale; pointSize 6 at scale 1 gives a 6 by 6 oval starting 3
    // px left of and above the point.
    double radius = pointSize * scale / 2;
    graphics2D.setColor(withOpacity(fillColor));
    graphics2D.fillOval((int) (this.screenPos.getXCoord() - radius), (int) (this.screenPos.getYCoord() - radius), (int) (2.0d * radius), (int) (2.0d * radius));
    if (strokeColor != null) {
      graphics2D.setColor(withOpacity(strokeColor));
      graphics2D.drawOval((int) (this.screenPos.getXCoord() - radius), (int) (this.screenPos.getYCoord() - radius), (int) (2.0d * radius), (int) (2.0d * radius));
    }
  }

  /** Fills 41 points of a rotated, squashed arc from {@code startAngle} to {@code endAngle}. */
  public static void computeEllipsePoints(double startAngle, double endAngle, int[] xs, int[] ys, double radius, double cosRot, double squash, double sinRot, int centerX, int centerY) {
    // 40 equal steps give 41 angles including both ends, so both arrays need room for 41 entries.
    double step = (endAngle - startAngle) / 40.0d;
    double angle = startAngle;
    for (int i = 0; i < 41; i++) {
      double sinPart = radius * Math.sin(angle);
      double cosPart = radius * Math.cos(angle);
      xs[i] = (int) ((cosRot * sinPart * squash) - (sinRot * cosPart)) + centerX;
      ys[i] = (int) ((sinRot * sinPart * squash) + (cosRot * cosPart)) + centerY;
      angle += step;
    }
  }
}
