/*
 * Shared listener that writes a component's bounds to the preferences under the component's key
 * whenever it is moved or resized, and ignores showing and hiding. One static instance is handed
 * out through getInstance.
 */
package app.geometry;

import app.ui.Preferences;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class DialogBoundsSaver implements ComponentListener {
  private static final Logger logger = Logger.getLogger("de.telnetec.toolkit.DialogBoundsSaver");

  private static Hashtable savedBounds = new Hashtable(5);

  private static DialogBoundsSaver instance = new DialogBoundsSaver();

  public static DialogBoundsSaver getInstance() {
    return instance;
  }

  private void saveBounds(ComponentEvent e) {
    NamedComponent test = null;
    // A source that is not a NamedComponent fails the cast, so the error is logged, test stays
    // null and nothing is saved.
    try {
      test = (NamedComponent) e.getSource();
    } catch (Exception ex) {
      logger.error("programming error");
    }
    if (test != null) {
      String boundsKey = test.getKey();
      if (boundsKey != null) {
        Preferences.setBounds(boundsKey, test.getBounds());
      }
    }
  }

  public void componentResized(ComponentEvent e) {
    saveBounds(e);
  }

  public void componentMoved(ComponentEvent e) {
    saveBounds(e);
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void componentShown(ComponentEvent e) {
  }

}
