/*
 * Locus tracer for a spherical view. It copies the sphere's map matrix, origin, radius and zoom
 * from the SphericalPort context, and copies them again on refresh. reset lifts stored screen
 * points onto the sphere, maps them through the matrix and projects them back. When flipped,
 * stepToward shifts the two pairs of endpoints that adaptStep then compares, and adaptStep sizes
 * the step by chord lengths on the sphere. configureCoarse and configureFine set the thresholds
 * that adaptStep uses.
 */
package app.geometry;

import app.ui.DrawContext;
import app.ui.Vector2D;

import app.ui.TracedLocus;
import app.ui.Matrix;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

public class SphericalDragTool extends GenericLocus
{
  public SphericalDragTool(PGElement e, DrawContext c)
  {
    super(e, c);

    // The context must be a SphericalPort and the element a TracedLocus, or the casts throw.
    tracker.assign(((SphericalPort)c).sphere.mapMatrix);
    originX = ((SphericalPort)c).sphere.origin.x;
    originY = ((SphericalPort)c).sphere.origin.y;
    radius = ((SphericalPort)c).sphere.radius;
    scale = ((SphericalPort)c).sphere.zoom;
    // True exactly when the view's polar flag and the locus's useTransform flag differ.
    flipped = c.isPolar() != ((TracedLocus)e).useTransform;
  }

  public void refresh()
  {
    super.refresh();
    // Re-reads the sphere parameters after a view change; flipped is not recomputed.
    tracker.assign(((SphericalPort)construction).sphere.mapMatrix);
    originX = ((SphericalPort)construction).sphere.origin.x;
    originY = ((SphericalPort)construction).sphere.origin.y;
    radius = ((SphericalPort)construction).sphere.radius;
    scale = ((SphericalPort)construction).sphere.zoom;
  }

  public void reset()
  {
    SphericalPort sp = (SphericalPort)construction;

    // Handles points 0 to pointCount, stopping after index 998.
    for(int i = 0; i < pointCount + 1; i++)
    {
      if(i >= 999)
        break;
      // Offsets become unit-sphere coordinates, and the height is clamped to 0 outside the disc.
      // Example: origin (100,100), radius 50 and point (125,100) give 0.5, 0 and a height of about
      // 0.866; point (130,140) gives 0.6, 0.8 and a height of 0.
      double h3 = (xCoords[i] - originX);
      h3 /= radius;
      double h3b = (yCoords[i] - originY);
      h3b /= radius;
      double h4 = 1 - h3 * h3 - h3b * h3b;
      if(h4 > 0)
        h4 = Math.sqrt(h4);
      else
        h4 = 0;
      normalA.set(h3, h3b, h4);
      tracker.apply(normalA, temp1);
      temp1.real1 *= scale;
      temp1.real2 *= scale;
      temp1.imag1 *= scale;
      temp1.imag2 *= scale;

      sp.sphere.toScreen(temp1, prevPos);
      xCoords[i] = prevPos.getXCoord();
      yCoords[i] = prevPos.getYCoord();
    }

  }

  public int maxSegmentSq()
  {
    // Uses the integer radius: radius 100 gives 10000 * 0.3 = 3000.
    int r2 = ((SphericalPort)construction).sphere.radius;
    r2 *= r2;
    return (int)(r2 * 0.3);
  }

  public void adaptStep()
  {
    if(!flipped)
      super.adaptStep();
    else
    {
      SphericalPort sp = (SphericalPort)construction;
      double mx = sp.sphere.origin.x;
      double my = sp.sphere.origin.y;
      double r = sp.sphere.radius;
      double x1 = (pointA.getXCoord() - mx);
      double y1 = (pointA.getYCoord() - my);
      double x2 = (pointB.getXCoord() - mx);
      double y2 = (pointB.getYCoord() - my);
      // Lifts each screen point onto a sphere of radius r centred at the origin, with height
      // sqrt(r^2 - x^2 - y^2).
      normalA.set(x1, y1, Math.sqrt(r * r - x1 * x1 - y1 * y1));
      normalB.set(x2, y2, Math.sqrt(r * r - x2 * x2 - y2 * y2));
      normalA.subtract(normalB);
      // Chord between the two lifted points in screen units, so between 0 and 2r; a point outside
      // the disc makes its sqrt NaN.
      double dAB = Math.sqrt(normalA.lengthSquared());
      x1 = (pointC.getXCoord() - mx);
      y1 = (pointC.getYCoord() - my);
      x2 = (pointD.getXCoord() - mx);
      y2 = (pointD.getYCoord() - my);
      normalA.set(x1, y1, Math.sqrt(r * r - x1 * x1 - y1 * y1));
      normalB.set(x2, y2, Math.sqrt(r * r - x2 * x2 - y2 * y2));
      normalA.subtract(normalB);
      double dCD = Math.sqrt(normalA.lengthSquared());
      // Grows the step only if both chords are short and shrinks it if either is long. A NaN chord
      // fails both tests and leaves the step unchanged. Example with the fine flipped values (5,
      // 1.5, 4): chords 3 and 4 give step * 1.5, and chords 6 and 2 give step / 4.
      if(dAB < farThreshold && dCD < farThreshold)
        step *= growFactor;
      else if(dAB > nearThreshold || dCD > nearThreshold)
        step /= shrinkFactor;
    }
  }

  public void configureCoarse()
  {
    if(flipped)
    {
      // The flipped values feed the chord tests in adaptStep, in screen units; when not flipped,
      // adaptStep defers to the inherited version.
      curveLimit = 100;
      nearThreshold = 14;
      farThreshold = 14;
      super.scaleFactor = 10;
      growFactor = 1.5;
      shrinkFactor = 4;
    }
    else
    {
      curveLimit = 100;
      nearThreshold = 10;
      farThreshold = 1;
      super.scaleFactor = 10;
      growFactor = 1.2;
      shrinkFactor = 4;
    }
  }

  public void configureFine()
  {
    if(flipped)
    {
      curveLimit = 10;
      nearThreshold = 5;
      farThreshold = 5;
      super.scaleFactor = 10;
      growFactor = 1.5;
      shrinkFactor = 4;
    }
    else
    {
      curveLimit = 10;
      nearThreshold = 0.01;
      farThreshold = 0.001;
      super.scaleFactor = 10;
      growFactor = 1.2;
      shrinkFactor = 4;
    }
  }

  public void stepToward(Vector2D target, double step)
  {
    // The last endpoints become the previous ones, so adaptStep compares A with B and C with D.
    pointA.copyFrom(pointB);
    pointC.copyFrom(pointD);
    statusA = 0;
    if(flipped)
    {
      // When flipped, the step result moves the position and is also mapped to pointB, and statusA
      // records the value computeStep returns.
      statusA = locus.computeStep(1e-6, temp2);
      position.subtract(temp2);
      construction.transform.toScreen(temp2, pointB);
    }
    construction.transform.toScreen(position, target);
    pointD.copyFrom(target);
  }

  /**
   * Integer copies of the sphere's origin taken at construction and at refresh.
   */
  private int originX;

  private int originY;

  private double radius;

  private double scale = 1.0;

  /**
   * Scratch vectors reused on every call, so these methods are not reentrant.
   */
  private Vec normalA = new Vec();

  private Vec normalB = new Vec();

  private Vector2D pointA = new Vector2D();

  private Vector2D pointB = new Vector2D();

  private Vector2D pointC = new Vector2D();

  private Vector2D pointD = new Vector2D();

  private Vec temp1 = new Vec();

  private Vec temp2 = new Vec();

  private Matrix tracker = new Matrix();

  private boolean flipped = false;
}
