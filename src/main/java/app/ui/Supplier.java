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
}
