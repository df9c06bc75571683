/*
 * Popup menu offering three visibility levels for one element. Each item's action command selects
 * level 9, 5 or 0. Choosing one reads the old visibility, sets the new level, refreshes the
 * element's algorithm, records an attribute change holding the old value in the history and
 * redraws the views.
 */
package app.geometry;

import app.ui.UnsupportedAttributeException;

import app.ui.AttributeSetter;
import app.ui.Messages;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class VisibilityMenu extends PopupMenu
    implements ActionListener {

  public PGElement element;

  private static final Logger logger =
      Logger.getLogger("de.telnetec.controls.VisibilityMenu");

  private Dispatcher dispatcher;

  public VisibilityMenu(PGElement el, Dispatcher dispatcher) {
    super(Messages.lookup("visibility"));
    this.dispatcher = dispatcher;
    MenuItem mi = new MenuItem(Messages.lookup("visibility9"));
    mi.setActionCommand("full");
    mi.addActionListener(this);
    add(mi);
    mi = new MenuItem(Messages.lookup("visibility5"));
    mi.setActionCommand("half");
    mi.addActionListener(this);
    add(mi);
    mi = new MenuItem(Messages.lookup("visibility0"));
    mi.setActionCommand("none");
    mi.addActionListener(this);
    add(mi);
    element = el;
  }

  public void actionPerformed(ActionEvent ae) {
    String com = ae.getActionCommand();
    Object oldValue;
    // The old value is read before any change so the history entry can hold it; if the attribute
    // is unsupported, the method logs and returns with nothing changed.
    try {
      oldValue =
          element.evaluateWith(PGElement.VISIBILITY_ATTR, null);
    } catch (UnsupportedAttributeException ex) {
      logger.error("Programming Error", ex);
      return;
    }
    // An unrecognised command sets no level, but the refresh and the history entry still follow.
    if (com.equals("full")) {
      element.appearance.setVisibility(9);
    }
    if (com.equals("half")) {
      element.appearance.setVisibility(5);
    }
    if (com.equals("none")) {
      element.appearance.setVisibility(0);
    }
    element.algorithm.refresh();

    // The change record lists just this one element, together with the old value and the
    // visibility attribute.
    ArrayList updatedValues = new ArrayList(1);
    updatedValues.add(element);
    AttributeSetter u =
        new AttributeSetter(
            updatedValues,
            oldValue,
            PGElement.VISIBILITY_ATTR);
            
    dispatcher.history.record(u);

    Dispatcher.viewRefresher.refresh(dispatcher);
  }
}
