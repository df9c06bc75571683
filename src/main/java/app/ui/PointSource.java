package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * The positions of the free elements of a construction when a drag starts, paired with the live
 * coordinates that the drag changes. A drag action compares the two when it finishes and keeps
 * those that moved.
 */
public class PointSource {

  private final Dispatcher dispatcher;
  private Vector starts = new Vector();
  private Vector ends = new Vector();

  public PointSource(Dispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  /**
   * Takes the positions of all free elements as the start of a new drag.
   */
  public void reset() {
    starts.clear();
    ends.clear();
    PGElementList elements = dispatcher.kernel.elements;
    for (int i = 0; i < elements.size(); i++) {
      PGElement e = elements.elementAt(i);
      if (!(e instanceof FlatElement) || e.algorithm == null || !e.algorithm.isFree())
        continue;
      ObjectStore live = ((FlatElement) e).coords;
      ObjectStore start = live.copy();
      start.remove(live);
      starts.addElement(start);
      ends.addElement(live);
    }
  }

  /** The positions at the start of the drag. */
  public Vector getStarts() {
    return starts;
  }

  /** The live coordinates, paired by index with the starts. */
  public Vector getEnds() {
    return ends;
  }
}
