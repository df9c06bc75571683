/*
 * List node that draws a model with a copied style and is recycled through a shared pool instead
 * of being allocated each time. obtain takes a node from the pool and fills it, and unlink hands
 * it back. copy and insertAfter reuse another node's model and style.
 */
package app.ui;

import app.geometry.ObjectFactory;

import java.awt.Graphics2D;

public class PooledDrawable extends ListNode
{
  public ListNode copy()
  {
    return obtain(model, style);
  }

  public int depth()
  {
    return 29;
  }

  public void draw(Graphics2D g, Renderer renderer)
  {
    renderer.drawObject(model, g, style);
  }

  static public PooledDrawable obtain(ViewTransform element, GeometryState port)
  {
    PooledDrawable line = (PooledDrawable) pool.acquire();
    line.assign(element, port);
    return line;
  }

  static private StrokeCache pool = new StrokeCache(new ObjectFactory()
  {
    public ListNode create()
    {
      return new PooledDrawable();
    }
  }, 5, 2000);

  /**
   * Copies each listed field into this node's own style object rather than keeping p.
   */
  public void assign(ViewTransform e, GeometryState p)
  {
    model = e;
    style.x = p.x;
    style.y = p.y;
    style.width = p.width;
    style.height = p.height;
    style.radius = p.radius;
    style.mode = p.mode;
    style.angle = p.angle;
    style.strokeColor = p.strokeColor;
    style.fillColor = p.fillColor;
    style.transform = p.transform;
    style.visible = p.visible;
  }

  public void unlink()
  {
    pool.release(this);
  }

  public void insertAfter(ListNode prev)
  {
    assign(((PooledDrawable) prev).model, ((PooledDrawable) prev).style);
  }

  private ViewTransform model;

  private GeometryState style = new GeometryState();
}
