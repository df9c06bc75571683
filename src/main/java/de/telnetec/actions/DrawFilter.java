package de.telnetec.actions;

import app.ui.CaptureRunner;
import app.ui.DrawContext;
import app.ui.Drawable2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A button of a capture being replayed, drawn in the bottom left corner of each view. This one
 * pauses the replay; the buttons that play it (PlayCaptureButton, FastCaptureButton) stand beside
 * it, one slot each. MouseFilter hands the buttons the presses that fall on them.
 */
public class DrawFilter implements Drawable2 {

  /** The side of a button in pixels. */
  public static final int SIZE = 22;

  /** The room between the buttons and around them. */
  public static final int GAP = 6;

  protected final CaptureRunner runner;

  private final int slot;

  public DrawFilter(CaptureRunner runner) {
    this(runner, 0);
  }

  protected DrawFilter(CaptureRunner runner, int slot) {
    this.runner = runner;
    this.slot = slot;
  }

  /** The square of the button in the view. */
  public Rectangle getBounds(DrawContext port) {
    return new Rectangle(GAP + slot * (SIZE + GAP), port.getHeight() - GAP - SIZE, SIZE, SIZE);
  }

  public boolean contains(DrawContext port, Point p) {
    return getBounds(port).contains(p);
  }

  /** What the button does when it is pressed: the replay stops where it is. */
  public void press() {
    runner.pause();
  }

  /** Whether the replay is in the state this button sets; the button is drawn lit then. */
  protected boolean isSelected() {
    return runner.isPaused();
  }

  /** The button's frame, below the elements. */
  public void draw(Graphics2D g, DrawContext port) {
    Rectangle r = getBounds(port);
    g.setColor(isSelected() ? Color.white : Color.lightGray);
    g.fillRoundRect(r.x, r.y, r.width, r.height, GAP, GAP);
  }

  /** The button's symbol, above the elements. */
  public void drawOverlay(Graphics2D g, DrawContext port) {
    Rectangle r = getBounds(port);
    g.setColor(Color.darkGray);
    g.drawRoundRect(r.x, r.y, r.width, r.height, GAP, GAP);
    drawSymbol(g, r);
  }

  /** Two bars. */
  protected void drawSymbol(Graphics2D g, Rectangle r) {
    int w = r.width / 5;
    g.fillRect(r.x + w + w / 2, r.y + w, w, r.height - 2 * w);
    g.fillRect(r.x + r.width - 2 * w - w / 2, r.y + w, w, r.height - 2 * w);
  }

  /** A triangle pointing right, with its left side at x. */
  protected static void drawTriangle(Graphics2D g, int x, int y, int width, int height) {
    g.fillPolygon(new int[] {x, x + width, x}, new int[] {y, y + height / 2, y + height}, 3);
  }
}
