/*
 * Draws a point-array element in a hyperbolic view: the constructor maps each point to the screen
 * and adds it to the polygon, and drawPoint plots one pixel, but only inside the disk.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Point;

public class HyperbolicElement extends ElementView3 {

  public HyperbolicElement(PGElement ellipse, DrawContext port1) {
    super(ellipse, port1);
    ifsElement = (IFSElement)ellipse;
    this.port = (HyperbolicPort)port1;
    pointCount = ((IFSElement)element).arraySize;
    for (int i = 0; i < pointCount; i++) {
      construction.transform.toPoint(ifsElement.points[i], screenPoint);
      polygon.addPoint(screenPoint.x, screenPoint.y);
    }
  }

  public HyperbolicPort port = null;

  // draws the point only if it lies inside the disk
  public void drawPoint(Color color, Point point) {
    int xx = point.x - port.disk.origin.x;
    int yy = point.y - port.disk.origin.y;
    // Squared distances avoid a square root: offset (3, 4) gives 25, which is drawn only when the
    // scale exceeds 5.
    int rr = xx * xx + yy * yy;
    if (rr < (port.disk.scale * port.disk.scale)) {
      graphics.setColor(color);
      graphics.drawLine(point.x, point.y, point.x, point.y);
    }

  }

}
