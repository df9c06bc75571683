package app.ui;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;
import java.util.Collection;

/**
 * Keeps drawable elements in one list per layer index (plane * 4 + layer),
 * together with a list of all added elements and a list of the elements
 * added as fixed.
 */
public final class ElementLayers {
  /**
   * One list per layer index, created on first use.
   */
  private ElementList[] planes = new ElementList[256];

  /** Every added element. */
  private ElementList all = new ElementList();

  /** Elements added by addFixedElement, emptied by refreshPending. */
  private ElementList pending = new ElementList();

  public void clear() {
    all.updateAll();
  }

  public void sort() {
    all.resetAll();
  }

  public void update() {
    all.refreshAll();
  }

  public void invalidate() {
    all.finishAll();
  }

  public void setSize(int dx, int dy) {
    all.invalidateAll(dx, dy);
  }

  public void clearPending() {
    pending.updateAll();
  }

  /**
   * Add a drawable element to the list of its layer and to the list of all
   * elements.
   */
  public void addElement(DrawableElement e) {
    e.element.marked = false;

    // The layer index combines the plane and the element's layer.
    int layer = e.element.appearance.getPlane() * 4 + e.getLayer();

    // The index must match the one refreshPending computes later; for example, plane 2 with layer
    // 3 gives 2 * 4 + 3 = 11.
    if (planes[layer] == null) {
      // Create the list on first use.
      planes[layer] = new ElementList();
    }

    // The element goes into its layer list and into all, so count() and get() see it too.
    planes[layer].add(e);
    all.add(e);
  }

  /**
   * Add a marked element to the list of its layer, to the list of all
   * elements and to the pending elements.
   */
  public void addFixedElement(DrawableElement e) {
    e.element.marked = true;

    // The layer index combines the plane and the element's layer.
    int layer = e.element.appearance.getPlane() * 4 + e.getLayer();

    if (planes[layer] == null) {
      // Create the list on first use.
      planes[layer] = new ElementList();
    }

    planes[layer].add(e);
    all.add(e);
    // Only fixed additions enter pending, so refreshPending removes just these and leaves elements
    // from addElement in place.
    pending.add(e);
  }

  /**
   * Remove an element from every layer list and from the list of all
   * elements.
   */
  public void removeElement(DrawableElement e) {
    // Every slot is scanned because the layer index is not recomputed, so this works even if the
    // element's plane changed since it was added. pending is not touched.
    for (int i = 0; i < 256; i++) {
      ElementList set = planes[i];
      if (set != null) {
        set.remove(e);
      }
    }
    all.remove(e);
  }

  /**
   * Dispose all lists.
   */
  public void reset() {
    // The lists are disposed but the array slots are kept, so later adds reuse the existing lists.
    for (int i = 0; i < 256; i++) {
      ElementList elems = planes[i];
      if (elems != null) {
        elems.disposeAll();
      }
    }
    all.disposeAll();
    pending.disposeAll();
  }

  /**
   * Remove all pending elements from their layer lists and from the list of
   * all elements, then dispose the pending list.
   */
  public void refreshPending() {
    // The index is recomputed from the current plane and layer. It must hit the list the element
    // was added to, and that slot must not be null.
    for (int i = 0; i < pending.getSize(); i++) {
      DrawableElement e = pending.get(i);
      e.element.fixed = false;
      planes[e.element.appearance.getPlane() * 4 + e.getLayer()].remove(e);
      all.remove(e);
    }
    // pending is emptied only after the loop, so the loop runs over a fixed size.
    pending.disposeAll();
  }

  /**
   * Paint the foreground of all layer lists in ascending order.
   */
  public void paintBackground(Graphics2D g) {
    // With ascending order, lower planes and layers are painted first and end up beneath higher
    // ones.
    for (int i = 0; i < planes.length; i++) {
      ElementList set = planes[i];
      if (set != null) {
        set.paintForeground(g);
      }
    }
  }

  /**
   * Paint the handles of all layer lists in ascending order.
   */
  public void paintFills(Graphics2D g) {
    for (int i = 0; i < planes.length; i++) {
      ElementList set = planes[i];
      if (set != null) {
        set.paintHandles(g);
      }
    }
  }

  /**
   * Paint the outlines of all layer lists in ascending order.
   */
  public void paintOutlines(Graphics2D g) {
    for (int i = 0; i < planes.length; i++) {
      ElementList set = planes[i];
      if (set != null) {
        set.paintOutlines(g);
      }
    }
  }

  /**
   * Paint the outlines of layer 3 of every plane in ascending order.
   */
  public void paintLabels(Graphics2D g) {
    // Starting at 3 and stepping by 4 visits 3, 7, 11, ..., 255, which is layer 3 of each plane.
    for (int i = 3; i < planes.length; i += 4) {
      ElementList set = planes[i];
      if (set != null) {
        set.paintOutlines(g);
      }
    }
  }

  /**
   * Paint the outlines of all layers except layer 3 of every plane.
   */
  public void paintNonLabels(Graphics2D g) {
    // This skips i = 3, 7, 11, .... For i = 0..2, j is -3..-1 and Java's remainder stays negative
    // and nonzero, so those layers are painted.
    for (int i = 0; i < planes.length; i++) {
      int j = i - 3;
      if (j % 4 != 0) {
        ElementList set = planes[i];
        if (set != null) {
          set.paintOutlines(g);
        }
      }
    }
  }

  /**
   * Paint the background of all layer lists in ascending order.
   */
  public void paintOverlays(Graphics2D g) {
    for (int i = 0; i < planes.length; i++) {
      ElementList set = planes[i];
      if (set != null) {
        set.paintBackground(g);
      }
    }
  }

  /**
   * Paint the background of all layers except layer 3 of every plane.
   */
  public void paintNonOverlays(Graphics2D g) {
    // Same filter as paintNonLabels: every index except 3, 7, 11, ....
    for (int i = 0; i < planes.length; i++) {
      int j = i - 3;
      if (j % 4 != 0) {
        ElementList set = planes[i];
        if (set != null) {
          set.paintBackground(g);
        }
      }
    }
  }

  /**
   * Search the layer lists in descending order and return the first
   * selectable element found at the screen position (x, y).
   */
  public DrawableElement findAt(int x, int y) {
    DrawableElement e = null;

    // Descending order lets the topmost layer win, the reverse of the paint order.
    for (int i = 255; i >= 0; i--) {
      ElementList set = planes[i];
      if (set != null) {
        e = set.findSelectable(x, y);
      }
      // A null slot leaves e null from the previous miss, so the loop moves on.
      if (e != null) {
        return e;
      }
    }
    return null;
  }

  /**
   * Search the layer lists in descending order and return the first
   * element found by findTop at the screen position (x, y).
   */
  public DrawableElement findFixedAt(int x, int y) {
    DrawableElement e = null;

    for (int i = 255; i >= 0; i--) {
      ElementList set = planes[i];
      if (set != null) {
        e = set.findTop(x, y);
      }
      if (e != null) {
        return e;
      }
    }

    return null;
  }

  /**
   * Search the layer lists in descending order and return the first
   * editable element found at the screen position (x, y) for pGElement.
   * pGElement2 is not used.
   */
  public DrawableElement
  findHit(int x, int y, PGElement pGElement,
    boolean top, PGElement pGElement2) {
    DrawableElement drawable = null;

    for (int i = 255; i >= 0; i--) {
      ElementList set = planes[i];
      if (set != null) {
        drawable = set.findEditable(x, y, pGElement, top);
      }
      if (drawable != null) {
        return drawable;
      }
    }

    return null;
  }

  /**
   * Search the layer lists in descending order and return the first
   * element of type c found at the screen position (x, y).
   */
  public DrawableElement
  findOfType(Class c, int x, int y, boolean top) {
    DrawableElement drawable = null;

    for (int i = 255; i >= 0; i--) {
      ElementList set = planes[i];
      if (set != null) {
        drawable = set.findOfType(c, x, y, top);
      }
      if (drawable != null) {
        return drawable;
      }
    }

    return null;
  }

  /**
   * Like findOfType, but skips a hit whose element is pGElement2.
   */
  public DrawableElement
  findOfTypeExcept(Class c, int x, int y,
    boolean top, PGElement pGElement2) {
    DrawableElement drawable = null;

    for (int i = 255; i >= 0; i--) {
      ElementList set = planes[i];
      if (set != null) {
        drawable = set.findOfType(c, x, y, top);
      }
      // A hit on pGElement2 does not end the search; lower layers are still tried, but the same
      // layer is not asked again.
      if (drawable != null && drawable.element != pGElement2) {
        return drawable;
      }
    }

    return null;
  }

  /**
   * Search the layer lists in descending order and return the first
   * element matching filter at the screen position (x, y).
   */
  public DrawableElement
  findByFilter(ElementFilter filter, int x, int y) {
    DrawableElement drawable = null;

    for (int i = 255; i >= 0; i--) {
      ElementList set = planes[i];
      if (set != null) {
        drawable = set.findMatching(filter, x, y);
      }
      if (drawable != null) {
        return drawable;
      }
    }

    return null;
  }

  /**
   * Collect the elements matching filter at the screen position (x, y)
   * into bag, going through the layer lists in descending order until one
   * of them reports true.
   */
  public void
  collectHits(Collection bag, ElementFilter filter, int x, int y) {
    for (int i = 255; i >= 0; i--) {
      ElementList set = planes[i];
      // The search stops at the first layer whose collectMatching returns true; hits that higher
      // layers added to bag stay there.
      if (set != null && set.
        collectMatching(bag, filter, x, y)) {
        break;
      }
    }
  }

  /**
   * Return the number of elements in the list of all elements.
   */
  public int count() {
    return all.getSize();
  }

  /**
   * Return the i-th element of the list of all elements.
   */
  public DrawableElement get(int i) {
    return all.get(i);
  }

  /**
   * Return the index of the element as given by the list of all elements.
   */
  public int indexOf(DrawableElement e) {
    return all.visibleIndexOf(e);
  }

  /**
   * Pass base and the screen position (x, y) to the layer lists in
   * descending order until one of them reports true.
   */
  public void forwardHit(ElementSet base, int x, int y) {
    for (int i = 255; i >= 0; i--) {
      if (planes[i] != null) {
        if (planes[i].selectHits(base, x, y)) {
          break;
        }
      }
    }
  }

  /**
   * Pass watch and the screen position (x, y) to the layer lists in
   * descending order until one of them reports true.
   */
  public void
  forwardDrag(PointConstructor watch, int x, int y) {
    for (int i = 255; i >= 0; i--) {
      if (planes[i] != null) {
        if (planes[i].selectInto(watch, x, y)) {
          break;
        }
      }
    }
  }

  /**
   * Collect the elements at the screen position (x, y) from all layer
   * lists in descending order.
   */
  public void forwardAll(ElementList pN, int x, int y) {
    // Unlike forwardHit, every layer is visited with no early stop.
    for (int i = 255; i >= 0; i--) {
      if (planes[i] != null) {
        planes[i].collectAt(pN, x, y);
      }
    }
  }

  /**
   * Collect the elements at the screen position (x, y) from the topmost
   * layer list that has any, as forwardHit stops at it.
   */
  public void forwardTop(ElementList pN, int x, int y) {
    for (int i = 255; i >= 0; i--) {
      if (planes[i] != null) {
        int before = pN.getSize();
        planes[i].collectAt(pN, x, y);
        if (pN.getSize() > before) {
          break;
        }
      }
    }
  }

  // The names the views call these operations by.

  /** The same as count. */
  public int size() {
    return count();
  }

  /** The same as addElement. */
  public void add(DrawableElement e) {
    addElement(e);
  }

  /** The same as clear. */
  public void prepare() {
    clear();
  }

  /** The same as invalidate. */
  public void compute() {
    invalidate();
  }

  /** The same as findOfType. */
  public DrawableElement findByClass(Class c, int x, int y, boolean top) {
    return findOfType(c, x, y, top);
  }

  /** The same as findOfTypeExcept. */
  public DrawableElement
  findByClassExcluding(Class c, int x, int y, boolean top, PGElement skip) {
    return findOfTypeExcept(c, x, y, top, skip);
  }

  /** The same as findFixedAt: the topmost draggable element at (x, y). */
  public DrawableElement findNear(int x, int y) {
    return findFixedAt(x, y);
  }

  /** The same as findByFilter. */
  public DrawableElement findByType(ElementFilter filter, int x, int y) {
    return findByFilter(filter, x, y);
  }

  /** The same as collectHits. */
  public void collect(Collection bag, ElementFilter filter, int x, int y) {
    collectHits(bag, filter, x, y);
  }

  /** The same as forwardDrag: the elements under (x, y) go to the constructor. */
  public void drag(PointConstructor watch, int x, int y) {
    forwardDrag(watch, x, y);
  }

  /** The same as forwardHit. */
  public void move(ElementSet base, int x, int y) {
    forwardHit(base, x, y);
  }

  /** The same as forwardAll. */
  public void moveAll(ElementList list, int x, int y) {
    forwardAll(list, x, y);
  }

  /**
   * Draw all layer lists in ascending order.
   */
  public void paintTop(Graphics2D g) {
    for (int i = 0; i < planes.length; i++) {
      ElementList set = planes[i];
      if (set != null) {
        set.drawAll(g);
      }
    }
  }
}
