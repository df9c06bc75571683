package app.ui;

import app.geometry.MouseAction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Pooled task for a move of the pointer with no button held; the mode may follow it with a
 * preview or a highlight.
 */
public class PooledMouseAction2 extends MouseAction {
  private static JobCache pool = new JobCache(new Provider() {
    public Task get() {
      return new PooledMouseAction2();
    }
  });

  private PooledMouseAction2() {
  }

  public static Task obtain(AbstractMode target, MouseEvent event, Vec position, DrawContext view) {
    PooledMouseAction2 pooled = (PooledMouseAction2) pool.acquire();
    pooled.begin(target, event, position, view);
    return pooled;
  }

  public void finish() {
    pool.release(this);
  }

  public void execute() {
    target.mouseClicked(event, position, view);
  }
}
