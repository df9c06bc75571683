/*
 * Projects each point of an IFS element to the screen once, in the constructor, into a polygon;
 * updateState shows it when the element is visible and either enabled or hidden objects are shown.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

public class SphericalShape extends ElementView3
{
  public SphericalShape(PGElement element, SphericalPort port)
  {
    super(element, port);
    ifsElement = (IFSElement) element;
    pointCount = ifsElement.arraySize;
    for (int i=0; i<pointCount; i++)
    {
      ((SphericalPort) construction).sphere.toScreen( ifsElement.points[i], screenPoint );
      polygon.addPoint( screenPoint.x, screenPoint.y);
    }
  }

  public void updateState()
  {
    updated = true;
    visible = element.visible && (element.enabled || construction.showHidden);
  }
}
