/*
 * Draws a hyperbolic line as a polyline. The line through the two endpoints is parametrized so
 * that t from -1 to 1 spans its chord of the unit circle. The endpoints fix the range of t, and
 * each sample is mapped to the screen through the port's disk.
 */
package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Graphics2D;

/**
 * Paints lines of the hyperbolic plane as geodesic arcs on the screen.
 * */

public class HyperbolicLineRenderer extends LineRenderer {
  private HyperbolicPort port;

  public HyperbolicLineRenderer(HyperbolicPort hPort) {
    super(hPort);
    port = hPort;
  }

  public void drawCurve(Vec p1, Vec p2, Graphics2D g, boolean proto) {
  /* draw the corresponding geodesic arc between the two endpoints */

    int maxN = 100;
    int n;
    int[] x = new int[maxN + 1];
    int[] y = new int[maxN + 1];

    Vec line = new Vec();
    // The cross product of the two homogeneous points is the line (a, b, c) through them.
    line.cross(p1, p2);

    Vec H1 = new Vec(p1);
    Vec H2 = new Vec(p2);
    Vec H = new Vec();
    Vector2D project = new Vector2D();

    double Lmin2 = line.real1 * line.real1 + line.real2 * line.real2;
    // At t = ±1, the point H(t) built below lies on the line at squared distance (c² + R²) / Lmin2
    // = 1 from the origin. R is real only if the line meets the unit circle.
    double R = Math.sqrt(Lmin2 - line.real3 * line.real3);
    double minout, maxout;

    H1.scale(Lmin2);
    H2.scale(Lmin2);

    // arc parameters of both endpoints
    if (line.real1 * line.real1 > line.real2 * line.real2) {
      // Solves H(t) = endpoint for t in the coordinate whose line coefficient is larger in
      // magnitude. The endpoint was scaled by Lmin2 to match H's third coordinate.
      minout = (H1.real2 + line.real2 * line.real3) / (-line.real1 * R);
      maxout = (H2.real2 + line.real2 * line.real3) / (-line.real1 * R);
    } else {
      minout = (H1.real1 + line.real1 * line.real3) / (line.real2 * R);
      maxout = (H2.real1 + line.real1 * line.real3) / (line.real2 * R);
    }

    if (maxout < minout) {
      double tmp = minout;
      minout = maxout;
      maxout = tmp;
    }

    // Clamping keeps every sample inside the unit circle.
    if (minout < -1) {
      minout = -1;
    }
    if (maxout > 1) {
      maxout = 1;
    }

    /* sample the arc in equal parameter steps from minout to maxout */
    H.set(-line.real1 * line.real3 + minout * line.real2 * R, -line.real2 * line.real3 - minout
        * line.real1 * R, Lmin2);
    port.disk.toScreen(H, project);

    double x1 = project.getXCoord();
    double y1 = project.getYCoord();

    H.set(-line.real1 * line.real3 + maxout * line.real2 * R, -line.real2 * line.real3 - maxout
        * line.real1 * R, Lmin2);
    port.disk.toScreen(H, project);

    double a = x1 - project.getXCoord();
    double b = y1 - project.getYCoord();

    // One step per 4 pixels between the ends, at least 4 and at most 100: ends 200 pixels apart
    // give 50 steps.
    n = (int) Math.max(Math.sqrt(a * a + b * b) / 4, 4);
    n = Math.min(n, maxN);

    double delta = (maxout - minout) / n;
    double t = minout;

    for (int i = 0; i <= n; t += delta, i++) {
      H.set(-line.real1 * line.real3 + t * line.real2 * R, -line.real2 * line.real3 - t * line.real1
          * R, Lmin2);

      port.disk.toScreen(H, project);
      x[i] = (int) project.getXCoord();
      y[i] = (int) project.getYCoord();
    }

    // Samples 0 to n make n + 1 points.
    n++;

    g.setColor(withOpacity(strokeColor));
    g.drawPolyline(x, y, n);
  }
}
