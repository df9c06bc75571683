package app.ui;

import java.util.Vector;

/**
 * The records of one drag. Records are added while the drag runs; seal closes the list, after
 * which the drag is an undoable step.
 */
public class MoveHistory {

  private Vector records = new Vector();
  private boolean sealed = false;

  /**
   * Adds a record; a sealed history takes no more.
   */
  public void record(MoveRecord rec) {
    if (!sealed)
      records.addElement(rec);
  }

  public void seal() {
    sealed = true;
  }

  public boolean isSealed() {
    return sealed;
  }

  public int size() {
    return records.size();
  }

  /**
   * Puts every moved object back into its recorded state.
   */
  public void restore() {
    for (int i = 0; i < records.size(); i++)
      ((MoveRecord) records.elementAt(i)).restore();
  }

  /**
   * A sealed history of the same objects that brings back their states as they are now.
   */
  public Object copy() {
    MoveHistory h = new MoveHistory();
    for (int i = 0; i < records.size(); i++)
      h.records.addElement(((MoveRecord) records.elementAt(i)).current());
    h.sealed = true;
    return h;
  }
}
