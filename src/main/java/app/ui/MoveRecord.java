package app.ui;

/**
 * One moved object of a drag: the state it had (a copy) and the live object it was read from.
 */
public class MoveRecord {

  public final ObjectStore state;
  public final ObjectStore target;

  public MoveRecord(ObjectStore state, ObjectStore target) {
    this.state = state;
    this.target = target;
  }

  /**
   * Writes the stored state back into the live object.
   */
  public void restore() {
    state.push(target);
  }

  /**
   * A record that brings back the live object's state as it is now.
   */
  public MoveRecord current() {
    ObjectStore now = target.copy();
    now.remove(target);
    return new MoveRecord(now, target);
  }
}
