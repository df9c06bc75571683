/*
 * Abstract analyzer base whose feedback drawing and dispatcher hooks do nothing unless a subclass
 * overrides them.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Graphics2D;

public abstract class AbstractRenderable extends AbstractAnalyzer {

  public void drawFeedback(Graphics2D g2, int x, int y, int w, int h) {
  }

  public void apply(Dispatcher k, DrawContext dc) {
  }
}
