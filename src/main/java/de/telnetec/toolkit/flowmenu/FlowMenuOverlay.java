/*
 * Canvas layer that draws the owning mode's menu on top of the scene at the stored mouse position.
 * The base draw pass paints nothing.
 */
package de.telnetec.toolkit.flowmenu;

import app.ui.DrawContext;
import app.ui.PaintLayer;

import java.awt.Graphics2D;

public class FlowMenuOverlay implements PaintLayer {
  public int mouseX;
  public int mouseY;
  private final FlowMenuMode owner;

  FlowMenuOverlay(FlowMenuMode mode) {
    owner = mode;
  }

  public void draw(Graphics2D  g, DrawContext  ctx)
  {
  }

  public void drawOverlay(Graphics2D  g, DrawContext  ctx)
  {
    FlowMenuMode.getMenu(this.owner).draw(ctx, g, this.mouseX, this.mouseY);
  }
}
