package app.ui;

import app.geometry.MouseAction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Pooled task for a move with the button held: an overlay that took the press gets it, otherwise
 * the mode continues its gesture.
 */
public class PooledMouseAction extends MouseAction {
  private static JobCache pool = new JobCache(new Provider() {
    public Task get() {
      return new PooledMouseAction();
    }
  });

  private PooledMouseAction() {
  }

  public static Task obtain(AbstractMode target, MouseEvent event, Vec position, DrawContext view) {
    PooledMouseAction pooled = (PooledMouseAction) pool.acquire();
    pooled.begin(target, event, position, view);
    return pooled;
  }

  public void finish() {
    pool.release(this);
  }

  public void execute() {
    if (!view.mouseDraggedOverlay(event)) {
      target.mouseMoved(event, position, view);
    }
  }
}
