package app.ui;

/**
 * What an element registers the objects of its state with (its coordinates, a conic's matrix, a
 * number's value), so that they are kept and restored while elements are moved step by step. The
 * state lists of the construction (StateStream, ListPair) are such containers.
 */
public interface Container2 {

  public void add(Linkable l);

  public void remove(Linkable l);

  /**
   * The same as add, for objects held under their own type (a matrix).
   */
  public default void register(Linkable l) {
    add(l);
  }

  public default void unregister(Linkable l) {
    remove(l);
  }
}
