package de.telnetec.actions;

import app.ui.CaptureRunner;
import app.ui.FastCaptureListener;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The button that plays a replayed capture fast, with at most a tenth of a second between two
 * actions.
 */
public class FastCaptureButton extends DrawFilter {

  private final ActionListener action = new FastCaptureListener(this);

  public FastCaptureButton(CaptureRunner runner) {
    super(runner, 2);
  }

  /** The replay this button plays; FastCaptureListener sets its pace and starts it. */
  public static CaptureRunner getTimer(FastCaptureButton owner) {
    return owner.runner;
  }

  public void press() {
    action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "fast"));
  }

  protected boolean isSelected() {
    return !runner.isPaused() && runner.getMaxDelay() <= 100;
  }

  protected void drawSymbol(Graphics2D g, Rectangle r) {
    int w = r.width / 4;
    int h = (r.width - 2 * w) / 2;
    drawTriangle(g, r.x + w, r.y + w, h, r.height - 2 * w);
    drawTriangle(g, r.x + w + h, r.y + w, h, r.height - 2 * w);
  }
}
