package app.ui;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;
import java.util.Collection;
import java.util.Vector;

/**
 * A growable list of drawable elements with painting and hit testing helpers.
 */
public final class ElementList {
  /**
   * Slots 0 to count-1 hold the elements in paint order and every slot from count on is null;
   * count is never larger than elements.length.
   */
  private DrawableElement[] elements;
  private int count = 0;

  /**
   * Create a new empty ElementList instance.
   */
  public ElementList() {
    // Starts with room for 50 elements; ensureCapacity grows it when add needs more.
    elements = new DrawableElement[50];
  }

  /**
   * Refreshes only the elements whose syncBufferIndex() returns true; refreshAll refreshes every
   * element whatever it returns.
   */
  public void updateAll() {
    for (int i = 0; i < count; i++) {
      DrawableElement e = elements[i];
      if (e.syncBufferIndex()) {
        e.refresh();
      }
    }
  }

  public void resetAll() {
    for (int i = 0; i < count; i++) {
      elements[i].onPostDraw();
    }
  }

  public void refreshAll() {
    for (int i = 0; i < count; i++) {
      DrawableElement current = elements[i];
      current.refresh();
      // Runs after refresh, so the element keeps the algorithm's buffer index as it stands once
      // refreshed.
      current.setBufferIndex(current.element.algorithm.getBufferIndex());
    }
  }

  public void finishAll() {
    for (int i = 0; i < count; i++) {
      elements[i].updateTrail();
    }
  }

  public void paintBackground(Graphics2D g) {
    boolean hidden;
    for (int i = 0; i < count; i++) {
      DrawableElement current = elements[i];
      // True only for elements that are visible, pinned and not flagged neverShown; only those get
      // their fill. The cast throws ClassCastException if the element is not a PGElement.
      hidden = (current.visible && current.isPinned() && !current.element.neverShown);
      if (hidden) {
        current.drawFill(g);
      }
    }
  }

  public void paintForeground(Graphics2D g) {
    boolean hidden;
    for (int i = 0; i < count; i++) {
      DrawableElement current = elements[i];
      // Same test as in paintBackground, so fill and stroke are drawn for the same elements.
      hidden = (current.visible && current.isPinned() && !current.element.neverShown);
      if (hidden) {
        current.drawStroke(g);
      }
    }
  }

  public void paintHandles(Graphics2D g) {
    for (int i = 0; i < count; i++) {
      DrawableElement current = elements[i];
      // A label needs the element above the threshold, shown and visible, and either its label
      // switched on or the element being a free location.
      if (current.isAboveThreshold() && !current.element.neverShown && current.visible
          && (current.element.appearance.labeled || current.element.isFreeLocation())) {
        current.drawLabel(g);
      }
    }
  }

  public void paintOutlines(Graphics2D g) {
    boolean hidden;
    for (int i = 0; i < count; i++) {
      DrawableElement current = elements[i];
      hidden = (current.visible && current.isPinned() && !current.element.neverShown);
      if (hidden) {
        current.draw(g);
      }
    }
  }

  public void drawAll(Graphics2D g) {
    for (int i = 0; i < count; i++) {
      elements[i].drawTrail(g);
    }
  }

  public void invalidateAll(int x, int y) {
    for (int i = 0; i < count; i++) {
      elements[i].onPreDraw();
    }
  }

  /**
   * Returns the number of elements in this ElementList.
   */
  public int getSize() {
    return count;
  }

  /**
   * Increases the capacity of this list, if necessary, to ensure that it can
   * hold at least the number of components specified by the minimum capacity
   * argument.
   * 
   * @param minCapacity
   *          the desired minimum capacity.
   */
  public void ensureCapacity(int minCapacity) {
    // Grows only when needed, to minCapacity + 50 slots. The first add past 50 elements calls
    // ensureCapacity(51) and gets 101 slots. Only the first count entries are copied.
    if (minCapacity > elements.length) {
      DrawableElement[] tmp = elements;
      elements = new DrawableElement[minCapacity + 50];
      System.arraycopy(tmp, 0, elements, 0, count);
    }
  }

  /**
   * Returns the index of the specified object in this ElementList, or -1 if
   * the object is not found. Objects are compared by identity.
   * 
   * @param elem
   *          object to find.
   * @return the index of the object argument in this list.
   */
  public int indexOf(DrawableElement elem) {
    // Linear scan by identity, so an equal but distinct object is not found.
    for (int i = 0; i < count; i++) {
      if (elem == elements[i]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the position of the specified object counting only elements that
   * are not marked as never shown, or -1 if the object is not found. Objects
   * are compared by identity.
   * 
   * @param elem
   *          object to find.
   * @return the position of the object argument among the shown elements.
   */
  public int visibleIndexOf(DrawableElement elem) {
    // Counts the elements before elem that are not neverShown. For [A (neverShown), B, C],
    // visibleIndexOf(C) is 1. The count is returned even when elem itself is neverShown.
    int hidden = 0;
    for (int i = 0; i < count; i++) {
      if (elem == elements[i]) {
        return hidden;
      }
      if (!elements[i].getElement().neverShown) {
        hidden++;
      }
    }
    return -1;
  }

  /**
   * Returns the component at the specified index.
   * 
   * @param index
   *          an index into this list.
   */
  public DrawableElement get(int index) {
    // Only checked against the array length: an index from count up to the array length returns
    // null rather than throwing.
    return elements[index];
  }

  /**
   * Deletes the component at the specified index.
   * 
   * @param index
   *          the index of the object to remove.
   */
  public void removeAt(int index) {
    // Number of elements after index that must shift one slot down.
    int j = count - index - 1;
    // The removed element is reset with init() before the array is shifted.
    elements[index].init();
    if (j > 0) {
      System.arraycopy(elements, index + 1, elements, index, j);
    }
    // The freed last slot is nulled so the list holds no stale reference.
    elements[--count] = null;
  }

  /**
   * Add DrawableElement e if not already there.
   */
  public void add(DrawableElement e) {
    // Duplicates are ignored, so each add costs a linear scan.
    if (indexOf(e) == -1) {
      ensureCapacity(count + 1);
      elements[count++] = e;
    }
  }

  /**
   * Remove DrawableElement e if contained.
   * 
   * @return true if found and hence removed.
   */
  public boolean remove(DrawableElement e) {
    int idx = indexOf(e);
    if (idx >= 0) {
      removeAt(idx);
      return true;
    }
    return false;
  }

  public Vector pendingElements = new Vector();

  public void addDeferred(DrawableElement e) {
    pendingElements.addElement(e);
  }

  /**
   * Each pending element is taken out of the list, then out of the queue, then stored as its
   * prototype's cached element. A pending element that is not in the list is still dequeued and
   * cached.
   */
  public void applyPending() {
    int i = 0;
    // every pass removes the first pending element, so the index stays at 0
    while (i < pendingElements.size()) {
      DrawableElement e = (DrawableElement) pendingElements.elementAt(i);
      remove(e);
      pendingElements.removeElement(e);
      e.prototype.prototype = e;
    }
  }

  /**
   * Clears all Drawableelements, releasing their frozen state, and releases all
   * references.
   */
  public void disposeAll() {
    // Unlike clear, this also resets fixed and calls init() on every element before dropping it.
    for (int i = 0; i < count; i++) {
      elements[i].element.fixed = false;
      elements[i].init();
      elements[i] = null;
    }
    count = 0;
  }

  /**
   * Clears all Drawableelements, releasing all references.
   */
  public void clear() {
    // Drops references only; elements are neither reset with init() nor unfixed.
    for (int i = 0; i < count; i++) {
      elements[i] = null;
    }
    count = 0;
  }

  /**
   * Collects all visible DrawableElements in layer at location x,y in the
   * given set.
   * 
   * @param x
   *          the x coordinate of the mouse.
   * @param y
   *          the y coordinate of the mouse.
   */
  public boolean selectHits(ElementSet featured, int x, int y) {
    // Adds the underlying element, not the DrawableElement, and tests with hitTest, whereas
    // selectInto and collectAt use hitTestAt.
    boolean found = false;
    for (int i = 0; i < count; i++) {
      DrawableElement e = elements[i];
      if (e.visible && !e.element.marked && !e.element.neverShown
          && e.hitTest(x, y)) {
        found = true;
        featured.add(e.element);
      }
    }
    return found;
  }

  public boolean selectInto(PointConstructor clst, int x, int y) {
    boolean found = false;
    for (int i = 0; i < count; i++) {
      DrawableElement c = elements[i];
      if (c.visible && !c.element.marked && !c.element.neverShown
          && c.hitTestAt(x, y)) {
        found = true;
        clst.add(c.element);
      }
    }
    return found;
  }

  /**
   * Collects all visible DrawableElements in layer at location x,y in the
   * given list.
   * 
   * @param x
   *          the x coordinate of the mouse.
   * @param y
   *          the y coordinate of the mouse.
   */
  public void collectAt(ElementList result, int x, int y) {
    for (int i = 0; i < count; i++) {
      DrawableElement c = elements[i];
      if (c.visible && !c.element.marked && !c.element.neverShown
          && c.hitTestAt(x, y)) {
        result.add(c);
      }
    }
  }

  /**
   * Return the topmost draggable, visible and unmarked element at position x,y.
   */
  public DrawableElement findTop(int x, int y) {
    // Scans from last to first so that the element painted last, which lies on top, wins.
    for (int i = count - 1; i > -1; i--) {
      DrawableElement dr = elements[i];
      if (dr.element.isDraggable() && dr.visible && !dr.element.marked) {
        if (dr.hitTest(x, y)) {
          return dr;
        }
      }
    }
    return null;
  }

  public DrawableElement findSelectable(int x, int y) {
    for (int i = count - 1; i > -1; i--) {
      DrawableElement dr = elements[i];
      if (dr.visible && dr.element.appearance.labeled) {
        if (dr.isHit(x, y)) {
          return dr;
        }
      }
    }
    return null;
  }

  public DrawableElement findEditable(int x, int y, PGElement freshObject, boolean everything) {
    // Topmost first. It checks the PGElement's own visible flag, not the DrawableElement's.
    // everything admits disabled elements, and the flag passed to the hit test is true only for
    // freshObject.
    for (int i = count - 1; i > -1; i--) {
      DrawableElement dr = elements[i];
      if (dr.element.isMoveable()) {
        if (dr.element.visible) {
          if (dr.element.enabled || everything) {
            if (dr.hitTestWithFlag(x, y, freshObject == dr.element)) {
              return dr;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Return first (in this element list) element accepted by the given filter
   * at position x,y.
   */
  public DrawableElement findMatching(ElementFilter filter, int x, int y) {
    // Scans first to last, so the earliest match wins, unlike findTop. The tests run in order:
    // tool filter, then hit test, then element filter.
    for (int i = 0; i < count; i++) {
      DrawableElement dr = elements[i];
      if (filter.acceptTool(dr)) {
        if (dr.hitTestWithFlag(x, y, false)) {
          if (filter.acceptElement(dr.element)) {
            return dr;
          }
        }
      }
    }
    return null;
  }

  /**
   * Return first (in this element list) element with given class from given
   * position x,y.
   */
  public DrawableElement findOfType(Class c, int x, int y, boolean will_select) {
    for (int i = 0; i < count; i++) {
      DrawableElement dr = elements[i];
      // will_select returns any hit of the type; otherwise the hit must also be draggable.
      if (dr.hitTestWithFlag(x, y, false) && c.isInstance(dr.element)) {
        if (will_select || dr.element.isDraggable()) {
          return dr;
        }
      }
    }
    return null;
  }

  /**
   * Returns a string representation of this list, containing the String
   * representation of each element.
   */
  public String toString() {
    // For an empty list max is -1, the loop does not run and the result is "[]".
    int i, max = getSize() - 1;
    StringBuffer buf = new StringBuffer();
    buf.append("[");
    for (i = 0; i <= max; i++) {
      buf.append(elements[i].toString());
      if (i < max) {
        buf.append(", ");
      }
    }
    buf.append("]");
    return buf.toString();
  }

  /**
   * Same tests as findMatching, but collects every match as a DrawableElement and returns true if
   * there was at least one.
   */
  public boolean collectMatching(Collection result, ElementFilter filter, int x, int y) {
    boolean found = false;
    for (int i = 0; i < count; i++) {
      DrawableElement dr = elements[i];
      if (filter.acceptTool(dr)) {
        if (dr.hitTestWithFlag(x, y, false)) {
          if (filter.acceptElement(dr.element)) {
            result.add(dr);
            found = true;
          }
        }
      }
    }
    return found;
  }

  public Vector getElements() {
    // Returns a new Vector of the underlying elements, not the DrawableElement wrappers.
    Vector re = new Vector(count);
    for (int i = 0; i < count; i++) {
      re.add(elements[i].element);
    }
    return re;
  }
}
