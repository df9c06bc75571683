/*
 * Draws an arrow from an info bubble's position to an anchor point and answers hit tests against
 * it. paint builds a frame whose x axis runs from the bubble to the anchor. It fills a thin bar
 * and a mid-way arrowhead in that frame, and saves the bar's screen outline for contains. hitTest
 * instead checks a small disc at the midpoint, and only while selected. Both read the bubble and
 * the anchor, so setTarget and setPoint must be called first.
 */
package app.geometry;

import app.ui.AbstractCommand;
import app.ui.DrawUtil;
import app.ui.InfoBubble;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class ArrowPointer extends AbstractCommand
{
  private Point anchor;
  public InfoBubble target;
  public boolean highlighted;

  /**
   * Tests a 10 by 10 box centred on (x, y) against the bar saved by the last paint, so clicks up
   * to 5 pixels off the line still hit; it returns false until a paint with a target has run.
   */
  public boolean contains(int x, int y)
  {
    if(hitShape == null)
      return false;
    return hitShape.intersects(x - 5, y - 5, 10, 10);
  }

  public void paint(Graphics2D g)
  {
    if(hasTarget())
    {
      g.setColor(BLACK);
      int p0x = getTargetX();
      int p0y = getTargetY();
      double p1x = getPointX();
      double p1y = getPointY();
      double dx = p1x - p0x;
      double dy = p1y - p0y;
      double length = Math.sqrt(dx * dx + dy * dy);
      AffineTransform at = AffineTransform.getTranslateInstance(p0x, p0y);
      // getRotateInstance is static, so this is a plain rotation by the line's angle; concatenated
      // after the translation, local (length, 0) lands on the anchor. Example: bubble (0,0) and
      // anchor (0,100) give angle pi/2 and length 100.
      AffineTransform rotation = at.getRotateInstance(Math.atan2(dy, dx));
      at.concatenate(rotation);

      AffineTransform crossFrame = AffineTransform.getTranslateInstance(p0x, p0y);
      crossFrame.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
      crossFrame.concatenate(AffineTransform.getTranslateInstance(length / 2.0 - 5, -5));

      // A local band from x = -1 to length + 2 and y = -1 to 2, 3 pixels thick, covering the whole
      // line.
      bounds.setFrame(-1, -1, length + 3, 3);

      hitShape = at.createTransformedShape(bounds);

      g.fill(hitShape);

      g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
      GeneralPath shape = new GeneralPath();
      // The triangle's base sits at length/2 - 5 and its tip at length/2 + 5, so it is 20 wide and
      // points at the anchor; in the example above it covers screen y 45 to 55.
      shape.moveTo((float)(length / 2.0 - 5), 10);
      shape.lineTo((float)(length / 2.0 + 5), 0);
      shape.lineTo((float)(length / 2.0 - 5), -10);
      shape.closePath();
      g.fill(at.createTransformedShape(shape));

      if(selected)
      {
        g.setColor(LIGHT_GRAY);
        g.fill(crossFrame.createTransformedShape(DrawUtil.crossShape));
      }
    }
  }

  public boolean hasTarget()
  {
    return (target != null && anchor != null);
  }

  public int getTargetY()
  {
    return target.getY();
  }

  public int getTargetX()
  {
    return target.getX();
  }

  public double getPointY()
  {
    return anchor.getY();
  }

  public double getPointX()
  {
    return anchor.getX();
  }

  public void setTarget(InfoBubble c)
  {
    target = c;
  }

  public void setPoint(Point anchor)
  {
    this.anchor = anchor;
  }

  public void setSelected(boolean b)
  {
    selected = b;
  }

  public boolean hitTest(Point p)
  {
    if(!selected)
      return false;
    // Needs hasTarget to be true. Example: ends (0,0) and (100,0) give midpoint (50,0); the point
    // (54,3) is 5 away, under 5.5, so it hits.
    double midx = (getTargetX() + getPointX()) / 2;
    double midy = (getTargetY() + getPointY()) / 2;
    double length2 = (midy - p.getY()) * (midy - p.getY()) + (midx - p.getX()) * (midx - p.getX());
    return length2 < 5.5 * 5.5;
  }

  private Rectangle2D.Double bounds = new Rectangle2D.Double();

  private Shape hitShape;

  private boolean selected;

  public static final Color LIGHT_GRAY = Color.gray.brighter();

  public static final Color BLACK = Color.black;

  public static final Color OUTLINE_COLOR = Color.black;
}
