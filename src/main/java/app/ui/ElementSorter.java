package app.ui;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class ElementSorter
{
  /**
   * Flat elements use the absolute complex dot product with vec. Conics use the norm of vec times
   * their matrix. All others score 1 and tie with each other.
   */
  static private double distance(Vec vec, PGElement element)
  {
    if (element instanceof FlatElement)
    {
      Vec drip   = ((FlatElement)element).coords;
      Complex dropS = (new Complex()).setDot(vec, drip);
      double  drop  = dropS.abs();
      return drop;
    }
    else if (element instanceof PGConic)
    {
      double value = new Vec(vec).transform(((PGConic) element).matrix).norm();
      return value;
    }
    else
    {
      return 1;
    }
  }

  static private void swapElements(PGElement elements[], final int i, final int j)
  {
    PGElement tmp = elements[i];
    elements[i] = elements[j];
    elements[j] = tmp;
  }

  /**
   * Returns distance(j) minus distance(i), which is positive when j is farther. A gap under 0.1
   * counts as a tie only if j is reachable from i; otherwise the sort aborts with an exception.
   */
  static private double compareElements(final Vec vec, final PGElement elements[], final int i, final int j) throws DistanceException
  {
    // this one can throw a distance exception
    double distance1 = distance(vec, elements[j]);
    double distance2 = distance(vec, elements[i]);
    double distance = distance1 - distance2;
    if (Math.abs(distance) < 0.1)
    {
      // distance is under precision, but is the second really
      // reachable from the first?
      if (!elements[j].isReachableFrom(elements[i]))
      {
        // report a problem
        throw new DistanceException(distance); // distance is
        // negligable
      }
    }
    return distance;
  }

  /**
   * Keeps each parent nearer than its children, so the heap root is the nearest element.
   */
  static private void siftDown(Vec vec, PGElement[] elements, final int i, final int n) throws DistanceException
  {
    if (2 * i + 1 < n)
    {
      double value = compareElements(vec, elements, i, 2 * i + 1);
      if (value < 0)
      {
        if (2 * i + 2 < n && compareElements(vec, elements, 2 * i + 2, 2 * i + 1) > 0)
        {
          swapElements(elements, i, 2 * i + 2);
          siftDown(vec, elements, 2 * i + 2, n);
        }
        else
        {
          swapElements(elements, i, 2 * i + 1);
          siftDown(vec, elements, 2 * i + 1, n);
        }
      }
      else if (2 * i + 2 < n && compareElements(vec, elements, 2 * i + 2, i) > 0)
      {
        swapElements(elements, i, 2 * i + 2);
        siftDown(vec, elements, 2 * i + 2, n);
      }
    }
  }

  /**
   * Sort elements. The algorithm is a HEAPSORT, choosen because it is easy to
   * adopt to a partial strict order. QUICKSORT, for example, assumes total
   * order.
   */
  static public void sort(Vec vec, PGElement[] elements) throws DistanceException
  {
    // The result runs from farthest to nearest: distances 1, 3, 2 end as 3, 2, 1. An exception
    // leaves the array partly reordered. Arrays of zero or one element are never compared.
    int n = elements.length;
    for (int i = n - 1; i >= 0; i--)
    {
      siftDown(vec, elements, i, n);
    }
    for (int end = n - 1; end > 0; end--)
    {
      swapElements(elements, 0, end);
      siftDown(vec, elements, 0, end);
    }
  }
}
