/*
 * An ElementLabel built from an element and a draw context, adding nothing of its own.
 */
package app.geometry;

import app.ui.DrawContext;
import app.ui.ElementLabel;

import de.telnetec.geometry.PGElement;

public class ElementWrapper3 extends ElementLabel
{
  public ElementWrapper3(PGElement e, DrawContext c)
  {
    super(e, c);
  }
}
