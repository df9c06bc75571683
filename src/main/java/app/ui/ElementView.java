/*
 * Passes the element and port unchanged to ElementLabel and adds nothing.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

public class ElementView extends ElementLabel {
  public ElementView(PGElement p, DrawContext port) {
    super(p, port);
  }
}
