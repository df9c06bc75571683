/*
 * Zooms a Euclidean view and draws its own selection frame on it. A release while not dragging
 * fixes one corner at the release point and registers the tool as a drawable; moves then stretch
 * the frame to the view's aspect ratio. A drag while not dragging posts an animated zoom by
 * zoomFactor about the pointer. Other views and a locked tool are ignored.
 */
package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/**
 * Tool to zoom on a 2D area
 */
public abstract class ZoomTool extends AbstractMode implements Drawable2 {

  public static Toolkit toolkit = Toolkit.getDefaultToolkit();

  public Point startPoint = new Point(0, 0);
  public Point currentPoint = new Point(0, 0);

  /**
   * selection frame
   */
  public Rectangle bounds = new Rectangle();

  /**
   * dimension of selection frame
   */
  public double dx, dy;

  public boolean isTransient() {
    return true;
  }

  public boolean locked = false;
  public boolean dragging = false;

  public void resetTool() {
    super.resetTool();
    // The EuclideanPort class is looked up once and cached, and views of that class get the
    // crosshair.
    dispatcher.ports.setCursorFor(Cursor.CROSSHAIR_CURSOR, euclideanPortClass == null
      ? (euclideanPortClass = loadClass("de.telnetec.ports.EuclideanPort"))
      : euclideanPortClass);
  }

  public void mouseReleased(MouseEvent event, Vec location, DrawContext port) {
    if ((!(port instanceof EuclideanPort)) || locked || dragging)
      return;
    dragging = true;
    port.transform.toPoint(location, startPoint);
    bounds = new Rectangle(startPoint);
    port.addDrawable(this);
  }

  public double zoomFactor = 1.0;

  public void mouseDragged(MouseEvent event, Vec location, DrawContext port) {
    if ((!(port instanceof EuclideanPort)) || locked || dragging)
      return;

    double factor = zoomFactor;
    if (event.isMetaDown() || event.isShiftDown())
      factor = 1 / factor;
    // The point handed to the animation scales the pointer position: with factor 2 and x 200 it is
    // 200 × (1 − 1/2) = 100, and with factor 1/2 it is −200.
    startPoint.x = (int)(event.getX() * (1 - 1 / factor));
    startPoint.y = (int)(event.getY() * (1 - 1 / factor));
    String hash = factor > 1 ? "ZoomIn" : "ZoomOut";
    PortState2 state1 = new PortState2((EuclideanPort)port);
    BoundEdit edit = new BoundEdit(state1, state1, port, port, hash);
    ViewTransitionAnimation anim = new ViewTransitionAnimation(10, startPoint,
      factor, (EuclideanPort)port, this, edit, dispatcher);
    Dispatcher.taskQueue.post(anim);
  }

  /**
   * Constrains the selection frame to keep aspect ratio of port
   * @param location Vec
   * @param port Port
   */
  protected void updateSelection(Vec location, DrawContext port) {
    port.transform.toPoint(location, currentPoint);
    dx = currentPoint.x - startPoint.x;
    dy = currentPoint.y - startPoint.y;

    // minimal size
    dx = dx < 10 && dx >= 0 ? 10 : dx;
    dx = dx > -10 && dx <= 0 ? -10 : dx;
    dy = dy < 10 && dy >= 0 ? 10 : dy;
    dy = dy > -10 && dy <= 0 ? -10 : dy;
    // aspect ratio
    double ratio = dx / dy;
    // ar is width over height with the sign of ratio, so the drag direction is kept: in a 400 by
    // 200 view, dx 30 and dy 40 give ratio 0.75, below 2, so dx becomes 80; dx 100 and dy 20 give
    // ratio 5, so dy becomes 50.
    double ar = (double)port.getSize().width / (double)port.getSize().height *
      (ratio > 0 ? 1 : -1);
    if (Math.abs(ratio) > Math.abs(ar))
      dy = dx / ar;
    else
      dx = dy * ar;
    currentPoint.x = startPoint.x + (int)dx;
    currentPoint.y = startPoint.y + (int)dy;

    // The corner is the lesser coordinate on each axis, so width and height stay positive for
    // drags up or left.
    bounds.setBounds(dx < 0 ? currentPoint.x : startPoint.x,
                     dy < 0 ? currentPoint.y : startPoint.y, (int)Math.abs(dx),
                     (int)Math.abs(dy));
  }

  public void mouseMoved(MouseEvent event, Vec location, DrawContext port) {
    if ((!(port instanceof EuclideanPort)) || locked || !dragging) return;
    updateSelection(location, port);
  }

  //-- Drawable2 -----------------------------------------

  public void drawOverlay(Graphics2D g, DrawContext port) {
    g.setColor(port.palette.getColor());
    g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  public void draw(Graphics2D g, DrawContext port) {
    g.setColor(port.palette.getColor(0.1));
    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  public static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // A missing class surfaces as an error, not a checked exception, so resetTool needs no
      // handler.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  public static Class euclideanPortClass;

}
