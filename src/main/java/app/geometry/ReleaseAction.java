package app.geometry;

import app.ui.JobCache;
import app.ui.Provider;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class ReleaseAction extends MouseAction
{
  public static Command obtain(AbstractMode m, MouseEvent e, Vec p, BaseViewPort c)
  {
    // Reuses a pooled instance; finish returns it to the pool, so keep no reference afterwards.
    MouseAction me = (ReleaseAction)POOL.acquire();
    me.begin(m, e, p, c);
    return me;
  }

  private static JobCache POOL = new JobCache(new Provider()
  {
    public Command get()
    {
      return new ReleaseAction();
    }
  });

  private ReleaseAction()
  {
  }

  public void execute()
  {
    // The view's overlay sees the release first; the target gets it only when the overlay returns
    // false.
    if(!view.mouseReleasedOverlay(event))
      super.target.mouseReleased(event, position, view);
  }

  public void finish()
  {
    POOL.release(this);
  }
}
