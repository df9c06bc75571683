/*
 * Pooled list node that replays one of four Renderer calls, chosen by the code it was obtained
 * with. obtain takes an instance from the shared pool and sets its code; unlink hands it back,
 * after which it must not be used.
 */
package app.geometry;

import app.ui.ListNode;
import app.ui.Renderer;

import java.awt.Graphics2D;

public class CanvasOperation extends ListNode
{
  private int t;

  /**
   * Instances come from the shared pool; t picks the Renderer call made in draw.
   */
  public static CanvasOperation obtain(int t)
  {
    CanvasOperation op = (CanvasOperation)pool.acquire();
    op.t = t;
    return op;
  }
  
  public void draw(Graphics2D g, Renderer p)
  {
    // Codes 200 to 203 map to fill, stroke, flush and resetState; any other code throws here at
    // draw time, not at obtain.
    switch(t)
    {
      case 200:
        p.fill();
        break;
      case 201:
        p.stroke();
        break;
      case 202:
        p.flush();
        break;
      case 203:
        p.resetState();
        break;
      default:
        throw new IllegalStateException("Programming error; unknown type");
    }

  }

  public ListNode copy()
  {
    // The copy is another pooled instance with the same code, so it must be unlinked on its own.
    return obtain(t);
  }

  public int depth()
  {
    return t;
  }

  public void insertAfter(ListNode p)
  {
    // Only nodes with the same code pass; a different code, or a node of another class through the
    // cast, throws ClassCastException.
    if(((CanvasOperation)p).t != t)
      throw new ClassCastException();
  }

  public void unlink()
  {
    pool.release(this);
  }

  private static app.ui.StrokeCache pool = new app.ui.StrokeCache(new ObjectFactory()
  {
    public ListNode getShape()
    {
      return new CanvasOperation();
    }
  }, 5, 2000);
}
