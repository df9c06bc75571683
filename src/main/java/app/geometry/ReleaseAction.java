/*
 * Pooled mouse-release action. obtain takes an instance from the pool and fills it through begin;
 * execute delivers the event; finish returns the instance to the pool. Instances must not be used
 * after finish.
 */
package app.geometry;

import app.ui.AbstractMode;
import app.ui.DrawContext;
import app.ui.JobCache;
import app.ui.Provider;
import app.ui.Task;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class ReleaseAction extends MouseAction
{
  public static ReleaseAction obtain(AbstractMode m, MouseEvent e, Vec p, DrawContext c)
  {
    ReleaseAction me = (ReleaseAction)POOL.acquire();
    me.begin(m, e, p, c);
    return me;
  }

  private static JobCache POOL = new JobCache(new Provider()
  {
    public Task get()
    {
      return new ReleaseAction();
    }
  });

  /**
   * Private, so new instances come only from the pool's provider.
   */
  private ReleaseAction()
  {
  }

  public void execute()
  {
    // If the view's overlay does not consume the release, the event is forwarded to the target's
    // mousePressed with the stored position and view.
    if(!view.mouseReleasedOverlay(event))
      super.target.mousePressed(event, position, view);
  }

  public void finish()
  {
    POOL.release(this);
  }
}
