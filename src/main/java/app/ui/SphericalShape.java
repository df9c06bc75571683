package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

public class SphericalShape extends ElementView3
{
  /**
   * Projects the first arraySize points to screen and appends them to the polygon, reusing point
   * for each.
   */
  public SphericalShape(PGElement element, SphericalPort port)
  {
    super(element, port);
    ifs = (IFSElement) element;
    count = ifs.arraySize;
    for (int i=0; i<count; i++)
    {
      ((SphericalPort) adrPort).sphere.toScreen( ifs.points[i], point );
      polygon.addPoint( point.x, point.y);
    }
  }

  /**
   * Shown only when the element is visible and either enabled or the port shows disabled elements.
   */
  public void updateState()
  {
    updated = true;
    visible = adrElement.visible && (adrElement.enabled || adrPort.showDisabled);
  }
}
