/*
 * An Algorithm that paints itself with a Graphics at a given origin, drawing in a DrawContext.
 */
package app.ui;

import java.awt.Graphics;

public interface PaintableElement extends Algorithm
{
  public void paint(Graphics g, int originX, int originY, DrawContext port);
}
