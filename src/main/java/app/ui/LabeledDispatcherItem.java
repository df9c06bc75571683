package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

/**
 * Gray tool entry whose name is a translated label. It reports itself as hidden, disabled and not
 * selectable, with no description.
 */
public class LabeledDispatcherItem extends ToolInfo {

   private String label;

   private Dispatcher dispatcher;

   public LabeledDispatcherItem(String label) {
      this.label = label;
   }

   public LabeledDispatcherItem(String label, Dispatcher dispatcher) {
      this.label = label;
      this.dispatcher = dispatcher;

   }

   /**
    * The label is translated by Messages.lookup. With a dispatcher, its file name and a colon are
    * appended, so a label resolving to "Run" with file "a.cs" gives "Run a.cs:".
    */
   public String getName() {
      String name = Messages.lookup(label);

      if (dispatcher != null)
         name += " " + dispatcher.getFileName() + ":";

      return name;

   }

   public Color getColor() {
      return Color.gray;
   }

   public String getDescription() {
      return null;
   }

   public boolean isVisible() {
      return false;
   }

   public boolean isEnabled() {
      return false;
   }

   public Dispatcher getDispatcher() {
      return null;
   }

   public boolean isSelectable() {
      return false;
   }

}
