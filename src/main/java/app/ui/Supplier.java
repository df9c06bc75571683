package app.ui;

/**
 * Definition of getter classes.
 */

public interface Supplier
{
  /**
   * Returns the ConnectableObject this getter gives access to.
   */
  ConnectableObject get();

  /** The same as get: the object a match is attached to. */
  default ConnectableObject createAction() {
    return get();
  }
}
