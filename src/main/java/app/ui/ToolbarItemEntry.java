/*
 * Describes a named toolset for a toolbar chooser and classifies it by name prefix. "user." names
 * are enabled and visible, "magic.disp" is also visible, and other "magic." names are not
 * selectable. getName returns null when ToolbarFactory has no display name. For user and loaded
 * entries with non-empty data, it appends the item count that CindyFunctionFactory finds in that
 * data.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

public class ToolbarItemEntry extends ToolInfo {

  private String name;

  private Dispatcher dispatcher;

  public ToolbarItemEntry(String name, Dispatcher dispatcher) {
    this.name = name;
    this.dispatcher = dispatcher;
  }

  public String getName() {
    String displayName = ToolbarFactory.toolsetDisplayName(name, dispatcher);

    if (displayName == null) {
      return null;
    }

    if (isUser() || isLoaded()) {
      String data = ToolbarFactory.getToolsetValue(name, dispatcher);
      if (data != null && data.length() > 0) {
        int c = CindyFunctionFactory.countArguments(data);
        // Only a count of exactly one uses the singular key; zero and larger counts use the
        // plural.
        String key =
            c == 1 ? Localizer.lookup("toolbarchooser.item") : Localizer
                .lookup("toolbarchooser.items");
        displayName = displayName + " (" + c + " " + key + ")";
      }
    }

    return displayName;
  }

  private boolean isLoaded() {
    return name.startsWith("loaded.");
  }

  public Color getColor() {
    return Color.black;
  }

  public String getDescription() {
    return name;
  }

  public boolean isVisible() {
    return isUser() || isMagic();
  }

  private boolean isUser() {
    return name.startsWith("user.");
  }

  public boolean isEnabled() {
    return isUser();
  }

  public String toString() {
    return name;
  }

  public Dispatcher getDispatcher() {
    return dispatcher;
  }

  public boolean isSelectable() {
    return !name.startsWith("magic.") || isMagic();
  }

  private boolean isMagic() {
    return name.equals("magic.disp");
  }

}
