package app.ui;

import app.geometry.MouseAction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Pooled task for a press of the mouse button: an overlay under the pointer takes it first,
 * otherwise it starts the gesture of the mode.
 */
public class MouseDragAction extends MouseAction {
  private static JobCache pool = new JobCache(new Provider() {
    public Task get() {
      return new MouseDragAction();
    }
  });

  private MouseDragAction() {
  }

  public static MouseDragAction create(AbstractMode target, MouseEvent event, Vec position, DrawContext view) {
    MouseDragAction pooled = (MouseDragAction) pool.acquire();
    pooled.begin(target, event, position, view);
    return pooled;
  }

  public void finish() {
    pool.release(this);
  }

  public void execute() {
    if (!view.mousePressedOverlay(event)) {
      target.mouseReleased(event, position, view);
    }
  }
}
