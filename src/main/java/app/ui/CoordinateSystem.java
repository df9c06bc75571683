/*
 * Converts between screen pixels and homogeneous world vectors through a pixel scale and an
 * integer origin, with world = (screen - origin) / scale and no flip of the y axis. Mouse
 * positions can be snapped to a rectangular or hexagonal grid whose step follows the scale and
 * deltaFactor. Zooming is two-phase: zoomAt records the start view and a clamped target, then
 * stepZoom recomputes the view from that start for a given progress. The view is also written and
 * read as applet parameters.
 */
package app.ui;

import de.telnetec.math.Vec;

import java.awt.Point;
import java.io.PrintWriter;

public class CoordinateSystem extends AbstractPointMover {

  public double scale = 25;
  public Point origin = new Point(100,300);
  public Point savedOrigin = new Point(100, 300);
  public double savedScale = 25;

  public double gridStep = 0.01;
  public int deltaFactor = 0;
  private Vec snapPoint = new Vec();
  public boolean snapToGrid = false;

  private boolean rectangularGrid = true;

  public void pointToWorld(Point p, Vec v) {
    toWorld(p.x, p.y, v);
  }

  /**
   Calc a (virtual) point v corresponding to x,y on the screen (taking this coordinate system in account)
  */
  public void toWorld(double x, double y, Vec v) {
    // Example: scale 25, origin (100,300) and screen (150,250) give world (2,-2,1).
    v.set((x-origin.x)/scale, (y-origin.y)/scale, 1);
  }

  public double hexRatio = Math.sqrt(0.75);

  /**
   * Calc a (virtual) point v corresponding to x,y on the screen
   * (taking this coordinate system in account) and snap the point
   * to the grid, if this option is activated.
   */
  public void moveToInt(int x, int y, Vec v) {
    v.set((x-origin.x)/scale, (y-origin.y)/scale, 1);
    if (snapToGrid)
      snapVector(v);
  }

  /**
   * modify the given vector in order to fit into the current
   * grid, as determined by origin and gridstep.
   */
  private void snapVector(Vec v) {
    if (rectangularGrid) {
      snapPoint.set(
        Math.round(v.real1/gridStep) * gridStep,
        Math.round(v.real2/gridStep) * gridStep,
        1
      );
      double dx = snapPoint.real1-v.real1;
      double dy = snapPoint.real2-v.real2;
      // Snaps only when v lies within gridStep divided by the square root of 30 (about 0.18
      // gridStep) of the grid point; otherwise v keeps its unsnapped position.
      if ((dx*dx+dy*dy < gridStep*gridStep/30))
        v.assign(snapPoint);
    } else {
      // Hexagonal grid: rows lie gridStep*hexRatio (about 0.866 gridStep) apart, and odd rows are
      // shifted half a step sideways, so the row index decides which column formula applies.
      if (Math.abs(Math.round(v.real2/(gridStep*hexRatio)))%2 == 1) {
        snapPoint.set(
          Math.round((v.real1 - gridStep/2)/gridStep) * gridStep + gridStep/2,
          Math.round(v.real2/(gridStep*hexRatio)) * gridStep * hexRatio,
          1
        );
      } else {
        snapPoint.set(
          Math.round(v.real1/gridStep) * gridStep,
          Math.round(v.real2/(gridStep*hexRatio)) * gridStep * hexRatio,
          1
        );
      }
      double dx = snapPoint.real1-v.real1;
      double dy = snapPoint.real2-v.real2;
      if ((dx*dx+dy*dy < gridStep*gridStep/30))
        v.assign(snapPoint);
    }
  }

  public void movePointAt(Point p, Vec v) {
    v.set((p.x-origin.x)/scale, (p.y-origin.y)/scale, 1);
    if (snapToGrid)
      snapVector(v);
  }

  /**
   * Converts the homogeneous vector p to screen coordinates in v.
   * Returns false for a point at infinity.
   */
  public boolean toScreen(Vec p, Vector2D v) {
      if ((p.real3 == 0) && (p.imag3 == 0))
	  return false;
      double x = 0, y = 0;
      if (p.imag3 == 0) {
	  x = p.real1 / p.real3;
	  y = p.real2 / p.real3;
      } else {
	  // With a complex third component, x and y are the real parts of (real1 + i imag1) and (real2
	  // + i imag2) divided by (real3 + i imag3).
	  double k = p.real3 * p.real3 + p.imag3 * p.imag3;
	  x = ((p.real1 * p.real3 + p.imag1 * p.imag3) / k);
	  y = ((p.real2 * p.real3 + p.imag2 * p.imag3) / k);
      }
      v.setCoords( x * scale + origin.x, y * scale + origin.y);
      return true;
  }

  public void pan(double dx, double dy) {
    // Compound assignment to an int field truncates, so an origin of 100 panned by 2.7 becomes
    // 102.
    origin.x += dx;
    origin.y += dy;
  }

  /** The same as pan, as the translation tool calls it. */
  public void translate(double dx, double dy) {
    pan(dx, dy);
  }

  private Point zoomCenter;
  private double zoomFactor;

  public void zoomAt(Point center, double factor) {
    // zoomAt changes nothing on screen; it only fixes the start view and the target that stepZoom
    // works from.
    savedScale = scale;
    savedOrigin.move(origin.x, origin.y);
    zoomCenter = center;
    // Clamps the factor so the target scale stays within 0.0001 to 10000, and moves the zoom
    // center to match; this writes into the caller's Point, since zoomCenter refers to it.
    if ((factor * savedScale < 0.0001)) {
      double forRangeFactor = 0.0001/savedScale;
      double d = (1-forRangeFactor)/(1-factor);
      zoomCenter.x = (int) (origin.x + (center.x - origin.x) * d);
      zoomCenter.y = (int) (origin.y + (center.y - origin.y) * d);
      factor = forRangeFactor;
    }
    if ((factor * savedScale > 10000)) {
      double forRangeFactor = 10000/savedScale;
      double d = forRangeFactor/factor;
      zoomCenter.x = (int) (origin.x + (center.x - origin.x) * d);
      zoomCenter.y = (int) (origin.y + (center.y - origin.y) * d);
      factor = forRangeFactor;
    }
    zoomFactor = factor;
  }

  public boolean canZoomIn() {
    return scale <= 9990;
  }

  public boolean canZoomOut() {
    return scale >= 0.0001001;
  }

  public boolean stepZoom(double rt) {
    // Each call restarts from the saved view, so progress values need not arrive in order; zoomAt
    // must run first, because it is what sets zoomCenter.
    origin.move(savedOrigin.x, savedOrigin.y);
    scale = savedScale;
    origin.x *= (1-rt+zoomFactor*rt);
    origin.y *= (1-rt+zoomFactor*rt);

    origin.x -= zoomCenter.x * zoomFactor * rt;
    origin.y -= zoomCenter.y * zoomFactor * rt;

    // At rt = 1 the scale becomes savedScale*zoomFactor, so 25 with factor 2 gives 50; at rt = 0
    // the saved scale comes back.
    scale *= (1-rt+zoomFactor*rt);
    updateGridStep();
    return true;
  }

  public void setView(int origin_x, int origin_y, double scale) {
    this.scale = scale;
    origin.move(origin_x, origin_y);
    savedScale = scale;
    savedOrigin.move(origin_x, origin_y);
    updateGridStep();
  }

  /**
   * recalculate the grid step, let it depend on deltafactor
   */
  public void updateGridStep() {
    // size in world units covered by 50 pixels
    double size = 50 / scale;

    // greatest integer c with 10^c <= size
    double logsize = Math.floor(Math.log(size) / Math.log(10));

    // basic factor for correction...
    double bf = 1;
    double gf[] = {0.25, 0.5, 1, 2.5 ,5, 10, 25, 50};
    int gfsel = 4; // size 5 * bf in the middle
    // Clamping deltaFactor to -2..2 keeps the index gfsel - deltaFactor within 0..7 for every
    // gfsel from 2 to 5.
    if (deltaFactor < -2) {
      deltaFactor = -2;
    }
    if (deltaFactor > 2) {
      deltaFactor = 2;
    }

    if (logsize < 0) {
      while (logsize < 0) {
        bf /= 10;
        logsize ++;
      }
    } else {
      if (logsize > 0) {
        while (logsize > 0) {
          bf *= 10;
          logsize --;
        }
      }
    }
    // Example: scale 25 gives size 2 and bf 1; 2 is not above 2.0, so gfsel is 2 and, with
    // deltaFactor 0, gridStep is 1. Scale 10 gives size 5, which is above 4, so gridStep is 5.
    if (size > 10 * bf * 0.8) {
      gfsel = 5;
    } else {
      if (size > 5 * bf * 0.8) {
        gfsel = 4;
      } else {
        if (size > 2.5 * bf * 0.8) {
          gfsel = 3;
        } else {
          gfsel = 2;
        }
      }
    }

    // A larger deltaFactor selects a smaller entry, which gives a finer grid.
    gridStep = bf * gf[gfsel - deltaFactor];
  }

  public void writeParams(PrintWriter out) {
    out.println("<param  name=scale value=\"" + scale + "\">");
    out.println("<param  name=originx value=\"" + origin.x + "\">");
    out.println("<param  name=originy value= \"" + origin.y + "\">");
    out.println("<param  name=deltafactor value= \"" + deltaFactor + "\">");
  }

  public void readParams(AppletHost ah) {
    try {
      String x = ah.translate("originx");
      String y = ah.translate("originy");
      String s = ah.translate("scale");
      // A missing or malformed parameter throws and ends in the catch. Because setView runs first,
      // a bad deltafactor leaves the new view in place with deltaFactor unchanged.
      setView(
        (new Integer(x)).intValue(),
        (new Integer(y)).intValue(),
        (new Double(s)).doubleValue());
      s = ah.translate("deltafactor");
      // gridStep is not recomputed here, so the deltaFactor just read takes effect at the next
      // updateGridStep.
      deltaFactor = (new Integer(s)).intValue();
    } catch (Exception e) {
      System.err.println("Error in HTML: check scale, deltafactor and origin");
    }
  }

  /**
   * Write the coordinate info into the given ScriptWriter.
   * OriginY carries origin.x and OriginX carries origin.y.
   */
  public void saveState(ScriptWriter sw) {
    // ScriptWriter throws IllegalAccessError unless beginObject has been called first.
    sw.writeDoubleProperty("Scale", scale);
    sw.writeIntProperty("OriginY", origin.x);
    sw.writeIntProperty("OriginX", origin.y);
  }

  public void increaseDelta() {
    // Calls past 2 have no further effect, because updateGridStep clamps the value.
    deltaFactor ++;
    updateGridStep();
  }

  public void decreaseDelta() {
    deltaFactor --;
    updateGridStep();
  }

  public void setSnapToGrid(boolean s) {
    snapToGrid = s;
  }

  public void setRectangularGrid(boolean s) {
    rectangularGrid = s;
  }

  public void setScale(double s) {
    scale = s;
    savedScale = scale;
  }

  public void setOriginY(double v) {
    origin.y = (int)v;
    savedOrigin.y = origin.y;
    updateGridStep();
  }

  public void setOriginX(double v) {
    origin.x = (int)v;
    savedOrigin.x = origin.x;
  }
}
