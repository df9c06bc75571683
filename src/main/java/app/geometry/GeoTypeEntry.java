/*
 * Groups objects under one type and display label. It keeps the current objects in text order and
 * keeps a list of removed ones that can be appended back, and it ranks the group by its type and
 * object count.
 */
package app.geometry;

import java.util.Vector;

public class GeoTypeEntry {
  public String type, label;
  public Vector objects, removedObjects;

  public GeoTypeEntry(String type, String label) {
    this.type = type;
    this.label = label;
    objects = new Vector();
    removedObjects = new Vector();
  }

  public String toString() {
    return label;
  }

  public boolean equals(Object o) {
    // Equality and hashing use only the label, so two entries of different types with the same
    // label are equal; a non-GeoTypeEntry argument fails the cast.
    return ((GeoTypeEntry) o).label.equals(label);
  }

  public int hashCode() {
    return label.hashCode();
  }

  /**
   * Counts the objects whose own type is plangeo1.line; every object must be a GeoTypeEntry or the
   * cast fails.
   */
  public int countLines() {
    int count = 0;
    for (int i = 0; i < objects.size(); i++) {
      if (((GeoTypeEntry) objects.elementAt(i))
          .type.equals("plangeo1.line")) {
        count++;
      }
    }
    return count;
  }

  public void insertSorted(Object o) {
    int i = 0;
    // Finds the first gap where o's text fits. An empty list, or a text not above the first
    // element, stops at 0, and a text above the last element stops at size; e.g. objects "a","c"
    // and o "b" stop at i = 1, giving "a","b","c".
    while ((i != 0 || objects.size() != 0)
        && (i != 0 || o.toString().compareTo(
            objects.elementAt(0).toString()) > 0)
        && (0 >= i || i >= objects.size() || 0 > o.toString().compareTo(
            objects.elementAt(i - 1).toString()) || o
            .toString()
            .compareTo(objects.elementAt(i).toString()) > 0)
        && (i != objects.size() || 0 > o
            .toString()
            .compareTo(
                objects.elementAt(objects.size() - 1).toString()))) {
      i++;
    }
    objects.add(i, o);
  }

  /**
   * Only an object actually found is kept in removedObjects, and restoreRemoved appends those in
   * removal order, not in sorted position.
   */
  public boolean remove(GeoTypeEntry item) {
    boolean success = objects.remove(item);
    if (success) {
      removedObjects.addElement(item);
    }
    return success;
  }

  public void restoreRemoved() {
    while (removedObjects.size() > 0) {
      objects.addElement(removedObjects.remove(0));
    }
  }

  /**
   * A conic under 6 objects, a circle under 4 or a line under 3 returns 20. Otherwise a conic
   * gives 10 and a circle 7; a point group gives 4 when usePointAsIntersection is set and it holds
   * exactly three line objects; a line gives 3, a point 1 and anything else 0.
   */
  public int getPriority(boolean usePointAsIntersection) {
    if ((type.equals("plangeo3.conic") && objects.size() < 6)
        || (type.equals("plangeo3.circle") && objects.size() < 4)
        || (type.equals("plangeo1.line") && objects.size() < 3)) {
      return 20;
    } else if (type.equals("plangeo3.conic")) {
      return 10;
    } else if (type.equals("plangeo3.circle")) {
      return 7;
    } else if (usePointAsIntersection && type.equals("plangeo1.point")
        && objects.size() == 3 && countLines() == 3) {
      return 4;
    } else if (type.equals("plangeo1.line")) {
      return 3;
    } else if (type.equals("plangeo1.point")) {
      return 1;
    } else {
      return 0;
    }
  };
}
