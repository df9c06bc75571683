/*
 * Snapshot of a dockable element's docking fields, used to save and restore them. remove copies
 * position, element, dock mode, parameter and offset out of an element, push writes them back, and
 * contains tests whether an element still matches the snapshot, comparing the dock element by
 * reference.
 */
package app.ui;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class DockableState implements ObjectStore {

  public DockableState() {
  }

  public DockableState(AbstractDockablePG input) {
    remove(input);
  }

  public void remove(Object o) {
    AbstractDockablePG input = (AbstractDockablePG) o;
    position.assign(input.dockPosition);
    element = input.dockElement;
    layer = input.getDockMode();
    weight = input.dockParameter;
    offset.copyFrom(input.dockOffset);
  }

  public void push(Object o) {
    AbstractDockablePG input = (AbstractDockablePG) o;
    input.dockPosition.assign(position);
    input.dockElement = element;
    input.setDockMode(layer);
    input.dockParameter = weight;
    input.dockOffset.copyFrom(offset);
  }

  public boolean contains(Object o) {
    AbstractDockablePG input = (AbstractDockablePG) o;
    // dockParameter is compared with exact double equality, so any numeric drift reports a
    // mismatch.
    return input.dockPosition.sameAs(position) && input.dockElement == element
        && input.getDockMode() == layer && input.dockParameter == weight
        && input.dockOffset.equals(offset);
  }

  public Vec position = new Vec();

  public PGElement element = null;

  public int layer = 0;

  public double weight = 0.5;

  public Vector2D offset = new Vector2D();

  public ObjectStore copy() {
    // Returns a snapshot holding the default field values; remove fills it from an element.
    return new DockableState();
  }

}
