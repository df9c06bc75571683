/*
 * Element label that also draws a short diagonal icon beside its row, stroked in the faded stroke
 * color and thickened by parallel lines for larger line sizes.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

public class GripLinesMarker extends ElementLabel {
  public int iconX;
  public int iconY;
  public int iconEndX;
  public int iconEndY;

  public GripLinesMarker(PGElement pGElement, DrawContext port) {
    super(pGElement, port);
  }

  @Override
  public void refresh() {
    super.refresh();
    // The icon runs from 6 px left of the indent up and to the right by 12 px each way; refresh
    // must run before draw to place it.
    this.iconX = this.indentX - 6;
    this.iconY = (this.rowY - (TextPort.fontAscent / 2)) + 6;
    this.iconEndX = this.iconX + 12;
    this.iconEndY = this.iconY - 12;
  }

  @Override
  public void draw(Graphics2D graphics2D) {
    super.draw(graphics2D);
    graphics2D.setColor(getFadedStrokeColor());
    graphics2D.drawLine(this.iconX + this.shiftX, this.iconY + this.shiftY, this.iconEndX + this.shiftX, this.iconEndY + this.shiftY);
    int i = ((DrawableElement) this).element.appearance.lineSize;
    // Line size 2 adds one line offset a pixel to each side; 3 or more adds a second pair two
    // pixels out, so at most five lines are drawn.
    if (i > 1) {
      graphics2D.drawLine(this.iconX + this.shiftX, (this.iconY - 1) + this.shiftY, (this.iconEndX - 1) + this.shiftX, this.iconEndY + this.shiftY);
      graphics2D.drawLine(this.iconX + 1 + this.shiftX, this.iconY + this.shiftY, this.iconEndX + this.shiftX, this.iconEndY + 1 + this.shiftY);
    }
    if (i > 2) {
      graphics2D.drawLine(this.iconX + this.shiftX, (this.iconY - 2) + this.shiftY, (this.iconEndX - 2) + this.shiftX, this.iconEndY + this.shiftY);
      graphics2D.drawLine(this.iconX + 2 + this.shiftX, this.iconY + this.shiftY, this.iconEndX + this.shiftX, this.iconEndY + 2 + this.shiftY);
    }
  }
}
