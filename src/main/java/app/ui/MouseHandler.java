package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/**
 * MouseHandlers are responsible to act on mouse click, drag, release, and
 * hit tests.
 *
 */
public interface MouseHandler {
  /** Mouse press event on this canvas */
  void mousePressed(MouseEvent e,
                    Vec p,
                    DrawContext port,
                    Dispatcher dispatcher);

  /** Mouse drag event was issued on this canvas */
  void mouseDragged(MouseEvent e,
                    Vec p,
                    DrawContext port);

  /** Mouse release event */
  void mouseReleased(MouseEvent e,
                     Vec p,
                     DrawContext port);

  /**
   * Hit test for a mouse click.
   *
   * @return <code>true</code> when this tool will handle the click.
   */
  boolean hitTest(MouseEvent e,
                  Vec p,
                  DrawContext port);
}
