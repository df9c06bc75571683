package de.telnetec.actions;

import app.ui.CaptureRunner;
import app.ui.DelayedCaptureListener;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The button that plays a replayed capture at the pace it was recorded, with at most 1.5 seconds
 * between two actions.
 */
public class PlayCaptureButton extends DrawFilter {

  private final ActionListener action = new DelayedCaptureListener(this);

  public PlayCaptureButton(CaptureRunner runner) {
    super(runner, 1);
  }

  /** The replay this button plays; DelayedCaptureListener sets its pace and starts it. */
  public static CaptureRunner getTimer(PlayCaptureButton owner) {
    return owner.runner;
  }

  public void press() {
    action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "play"));
  }

  protected boolean isSelected() {
    return !runner.isPaused() && runner.getMaxDelay() > 100;
  }

  protected void drawSymbol(Graphics2D g, Rectangle r) {
    int w = r.width / 4;
    drawTriangle(g, r.x + w + w / 2, r.y + w, r.width - 3 * w, r.height - 2 * w);
  }
}
