/*
 * Element label that also draws a small ruler: a 12-pixel horizontal line with 2-pixel end ticks
 * and 1-pixel ticks every 3 pixels, all offset by the shift.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

public class ScaleIndicator extends ElementLabel
{
  public ScaleIndicator(PGElement element, DrawContext context)
  {
    super(element, context);
  }

  public void refresh()
  {
    super.refresh();
    // Places the ruler 6 pixels left of the indent and half the font ascent above the row; before
    // the first refresh x and y are 0.
    x = indentX - 6;
    y = rowY - TextPort.fontAscent / 2;
  }

  public int x, y;

  public void draw(Graphics2D g)
  {
    super.draw(g);
    g.setColor(construction.palette.getBlack());
    g.drawLine(x + shiftX, y + shiftY, x + shiftX + 12, y + shiftY);
    g.drawLine(x + shiftX, y + shiftY - 2, x + shiftX, y + shiftY + 2);
    g.drawLine(x + shiftX + 12, y + shiftY - 2, x + shiftX + 12, y + shiftY + 2);
    g.drawLine(x + shiftX + 3, y + shiftY - 1, x + shiftX + 3, y + shiftY + 1);
    g.drawLine(x + shiftX + 6, y + shiftY - 1, x + shiftX + 6, y + shiftY + 1);
    g.drawLine(x + shiftX + 9, y + shiftY - 1, x + shiftX + 9, y + shiftY + 1);
  }
}
