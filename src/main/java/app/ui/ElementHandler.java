/*
 * An Algorithm bound to a geometry element and a projection, then dragged to complex-plane points,
 * refreshed, and asked which algorithms may be dropped on it.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public interface ElementHandler extends Algorithm
{
  public void bindElement(PGElement element, Vec projection);

  public void startDrag();

  public void stopDrag();

  public void moveTo(Complex point);

  public void refresh();

  public boolean canDrop(Algorithm a);
}
