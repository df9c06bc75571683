/*
 * Pointer tool that docks an element onto another element and drags it there. A press looks for a
 * hit element; on a hit it sets dock mode 1 on that element with parameter 0.5 and an offset from
 * the element's pick point. A drag moves the offset, capped at 30 units, and beginOperation puts
 * the handle at the transformed dock position plus offset. handlePointer, onPointerEvent and
 * release forward to these steps, and one shared instance is created on first use.
 */
package app.ui;

import app.ui.Construction;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLabel;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

public class SelectTool extends PointerTool {

  public static SelectTool getInstance() {
    if (instance == null) {
      instance = new SelectTool();
    }
    return instance;
  }

  private SelectTool() {
  }

  private static SelectTool instance;

  public boolean selectElement(AbstractDockablePG e, DockableWrapper h, int x,
      int y, Vec mou, Construction t, DrawContext c) {

    PGElement hit = null;
    DrawableElement hitElement = c.elements.findHit(x,
        y, e.dockElement, c.showHidden, e);
    if (hitElement != null)
      hit = hitElement.element;
    if (hit != null) {
      // changed must be read before dockElement is overwritten, so dependents are updated only
      // when the target really changes.
      boolean changed = hit != e.dockElement;
      e.setDockMode(1);
      e.dockElement = hit;
      e.dockParameter = 0.5;
      e.dockOffset.assign(hit.pickPoint(c, x, y, mou));

      // notify, that the dock element has changed
      if (changed)
        t.updateDependents(hit);
    }

    return (hit != null);
  }

  public void dragElement(AbstractDockablePG e, DockableWrapper h, int x, int y,
      Vec mou, Construction t, DrawContext c) {
    Vector2D sp = e.dockElement.pickPoint(c, x, y, mou);
    // limit the distance the point can be dragged off the element
    double dist = sp.length();
    if (dist > 30.0) {
      sp.scale(30.0 / dist);
    }
    e.dockOffset.assign(sp);
  }

  public void beginOperation(DockableWrapper h) {
    AbstractDockablePG e = h.getDockable();

    h.view.transform.apply(e.dockPosition, h.point);
    h.point.add(e.dockOffset);

    // The handle can be dragged only when the dock element is visible and is either enabled or
    // shown in an editable view.
    h.draggable = e.dockElement.visible
        && (e.dockElement.enabled || h.view.isEditable());
  }

  public static void attachToElement(AbstractDockablePG dep, PGPoint p1, int side) {

    dep.setDockMode(1);
    dep.setDockHandler(getInstance());
    // Example: side 5 gives the offset (5, -5).
    dep.dockOffset.setCoords(side, -side);
    dep.dockElement = p1;
    dep.dockParameter = 0.5;
  }

  // The pointer tool's names of the steps above.

  public boolean handlePointer(AbstractDockablePG e, DockableWrapper h, int x, int y,
      Vec mou, Construction t, DrawContext c) {
    return selectElement(e, h, x, y, mou, t, c);
  }

  public void onPointerEvent(AbstractDockablePG e, DockableWrapper h, int x, int y,
      Vec mou, Construction t, DrawContext c) {
    dragElement(e, h, x, y, mou, t, c);
  }

  public void release(DockableWrapper h) {
    beginOperation(h);
  }

  public boolean accepts(AbstractDockablePG elem) {
    return canSelect(elem);
  }

  public boolean canSelect(AbstractDockablePG elem) {
    // Labels are refused; every other dockable element is accepted.
    return !(elem instanceof PGLabel);
  }
}
