/*
 * SelectionListener whose selectionReleased passes its select, unselect and changed collections
 * unchanged to selectionChanged.
 */
package app.ui;

import de.telnetec.api.SelectionListener;

import java.util.Collection;

public class SelectionRelay implements SelectionListener {

   public void selectionChanged(Collection select, Collection unselect, Collection changed) {
      selectionChanged(select, unselect, changed);
   }

   public void selectionReleased(Collection select, Collection unselect, Collection changed) {
      selectionChanged(select, unselect, changed);
   }

}
