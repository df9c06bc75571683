/*
 * Pooled mouse-drag task: obtain takes an instance from a shared JobCache and fills it through
 * begin, execute passes the drag on to the mode, and finish hands the instance back to the pool.
 */
package app.ui;

import app.geometry.MouseAction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class PointerDragJob extends MouseAction {
  private static JobCache pool = new JobCache(new Provider() {
    public Task get() {
      return new PointerDragJob();
    }
  });

  private PointerDragJob() {
  }

  /**
   * Every drag event goes through the pool rather than a constructor, which is private.
   */
  public static Task obtain(AbstractMode target, MouseEvent event, Vec position, DrawContext view) {
    PointerDragJob pooled=(PointerDragJob) pool.acquire();
    pooled.begin(target, event, position, view);
    return pooled;
  }

  /**
   * After this call the instance belongs to the pool again.
   */
  public void finish() {
    pool.release(this);
  }

  public void execute() {
    // A click consumed by the view's overlay is not forwarded as a drag.
    if (!view.consumeOverlayClick(event)) {
      target.mouseDragged(event, position, view);
    }
  }
}
