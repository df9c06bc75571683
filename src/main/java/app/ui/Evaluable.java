package app.ui;

import java.util.HashMap;

/**
 * A value that carries a map of user data, read and written by the script's ":" operator
 * (x:"key") and listed by keys(x). Lists and geometric elements carry one.
 */
public interface Evaluable {

  /**
   * The map, created on first use.
   */
  public HashMap getAttributes();

  /**
   * The map, or null while nothing was stored.
   */
  public HashMap peekAttributes();
}
