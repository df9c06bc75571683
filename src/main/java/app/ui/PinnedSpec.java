/*
 * Style properties that always report themselves as pinned.
 */
package app.ui;

public class PinnedSpec extends StyleProperties {

  @Override
  public boolean getPinned() {
    return true;
  }

}
